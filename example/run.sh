#!/bin/sh
# Starts the example application through its bootstrap and the launcher. On its first run it
# builds the jar if it is missing and lays the application folder out under target/example.
# Its own arguments are passed on to the application after --appArgs.
set -e
cd "$(dirname "$0")/.."
jar=target/fendenix-lib-update-1.0.0-SNAPSHOT.jar
[ -f "$jar" ] || mvn -q -B package -DskipTests
app=target/example/app
if [ ! -d "$app" ]; then
	mkdir -p target/example/classes
	cp -r example/app example/update-site target/example/
	cp "$jar" "$app/fendenix-lib-update.jar"
	cp -r target/lib "$app/lib"
	javac -cp "$jar" -d target/example/classes example/ExampleApp.java
	jar cf "$app/example.jar" -C target/example/classes .
	# The example's user folder starts empty with the new application folder.
	rm -rf "$HOME/.fendenix-lib-update-example"
fi
cd "$app"
exec ./bootstrap.sh --appArgs "$@"
