#!/bin/sh
# Bootstrap of the example application: starts the launcher, which lies in the application
# folder (--targetDir when the launcher passes it), with the arguments it gets.
app=$(dirname "$0")
for arg; do
	case $arg in --targetDir=*) app=${arg#--targetDir=} ;; esac
done
exec java -jar "$app/fendenix-lib-update.jar" "$@"
