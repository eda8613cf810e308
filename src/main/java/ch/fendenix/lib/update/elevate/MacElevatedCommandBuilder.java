/*
 * Builds a ProcessBuilder that runs powershell.exe Start-Process with the runAs verb and -Wait.
 * The first element is the file path, and the remaining elements, each wrapped in single quotes
 * and joined with ", ", form the argument list.
 */
package ch.fendenix.lib.update.elevate;

import java.util.Arrays;
import java.util.stream.Collectors;

public class MacElevatedCommandBuilder implements ElevatedCommandBuilder {
	
	@Override
	public ProcessBuilder buildCommand(String... commandAndArgs) {
		// An empty array fails here with an index error, since there is no executable to take.
		String executable = commandAndArgs[0];
		String executableArgs = formatAsArray(Arrays.copyOfRange(commandAndArgs, 1, commandAndArgs.length));
		
		String[] command = {"powershell.exe", "Start-Process", "-Verb", "runAs", "-Wait", "-FilePath", executable, "-ArgumentList", executableArgs};
		return new ProcessBuilder(command);
	}
	
	private String formatAsArray(String[] arguments) {
		return Arrays.stream(arguments)
		             .map(arg -> "'"+ arg +"'" )
		             .collect(Collectors.joining(", "));
	}
}
