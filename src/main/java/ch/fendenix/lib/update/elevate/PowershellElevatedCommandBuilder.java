/*
 * Wraps a command in a single powershell.exe -Command string that starts the program with the
 * runAs verb and waits for it. The working directory comes from user.dir, and every path and
 * argument is single-quoted.
 */
package ch.fendenix.lib.update.elevate;

import ch.fendenix.lib.update.Launcher;

import java.util.Arrays;
import java.util.stream.Collectors;

public class PowershellElevatedCommandBuilder implements ElevatedCommandBuilder {
	
	@Override
	public ProcessBuilder buildCommand(String... commandAndArgs) {
		// The first element becomes the -FilePath, so at least one element is required.
		if (commandAndArgs == null || commandAndArgs.length == 0) {
			throw new IllegalArgumentException("Provide at least an executable");
		}
		
		String executable = quote(commandAndArgs[0]);
		String executableArgs = formatAsArgsArray(Arrays.copyOfRange(commandAndArgs, 1, commandAndArgs.length));
		String appDir = System.getProperty("user.dir");
		System.out.println("!!!!!!! workdir: "+ appDir);
		
		// The whole Start-Process call is one double-quoted argument, and @(...) turns the joined
		// arguments into a PowerShell array.
		String[] command = {"powershell.exe", "-Command", String.format("\"Start-Process -WorkingDirectory %s -Verb runAs -Wait -FilePath %s -ArgumentList @(%s)\"", quote(appDir), executable, executableArgs)};
		return new ProcessBuilder(command);
	}
	
	private String formatAsArgsArray(String[] arguments) {
		// Arguments starting with either Launcher prefix are dropped and not passed to the
		// elevated process.
		return Arrays.stream(arguments)
		             .filter(arg -> !arg.startsWith(Launcher.TARGET_DIR_ARG))
		             .filter(arg -> !arg.startsWith(Launcher.USER_HOME_DIR_ARG))
		             .map(this::quote)
		             .collect(Collectors.joining(", "));
	}
	
	private String quote(String text) {
		// single quotes inside a PowerShell single-quoted string are escaped by doubling them
		return String.format("'%s'", String.valueOf(text).replace("'", "''"));
	}
}
