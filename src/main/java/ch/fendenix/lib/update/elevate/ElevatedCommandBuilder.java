package ch.fendenix.lib.update.elevate;

/**
 * Simple interface that allows to build a process-builder for a program that has elevation-prompt functionality.<br/>
 * It can be created by a implementation of {@linkplain IPrivilegesElevator} and can be used to execute an elevated process.
 * */
public interface ElevatedCommandBuilder {
	/**
	 * Build a {@linkplain ProcessBuilder} that can programmatically execute a command with elevated privileges.
	 * @param command - command (program + args), ex: "bash", "-c", "set -o vi"
	 * */
	ProcessBuilder buildCommand(String... command);
}
