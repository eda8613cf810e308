package ch.fendenix.lib.update.elevate.sudo;

import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Prepends a fixed elevation-tool prefix to the command being run.
 */
public class LinuxCommandBuilder implements ElevatedCommandBuilder {

	private final List<String> sudoCommand;

	public LinuxCommandBuilder(List<String> sudoCommand) {

		// List.copyOf makes an unmodifiable copy and throws on null elements, so the prefix can't
		// change afterwards.
		this.sudoCommand = List.copyOf(sudoCommand);

	}

	@Override
	public ProcessBuilder buildCommand(String... commandAndArgs) {

		// A fresh list on each call keeps the stored prefix unchanged between calls.
		List<String> elevatedCommand = new ArrayList<>(this.sudoCommand);

		// All parts are quoted for the shell and joined into one argument. For example, ("cp", "a b",
		// "c") yields the prefix followed by "'cp' 'a b' 'c'".
		String command = Arrays.stream(commandAndArgs)
			.map(arg -> "'" + arg.replace("'", "'\\''") + "'")
			.collect(Collectors.joining(" "));

		elevatedCommand.add(command);

		return new ProcessBuilder(elevatedCommand);
	}

}
