package ch.fendenix.lib.update.elevate;

/**
 * Interface for classes that provide the ability to elevate privileges when executing external programs.<br>
 * Prompt should be provided by the delegate-program.
 * */
public interface IPrivilegesElevator {
	
	/**
	 * Returns true if this implementation can be used to elevate privileges on the current system
	 * */
	boolean supportsCurrentSystem();
	
	/**
	 * Creates an {@linkplain ProcessBuilder} that can executed with privilege-elevation.
	 * @param command - program + args, ex: "bash, "-c", "set -o vi"
	 * @param prompt (optional): elevation prompt to show in the manager program (wether or not this is possible depends on that program)
	 * @param icon (optional): icon to show in the manager program 
	 * */
	ProcessBuilder createElevatedProcessBuilder(String[] command, String prompt, String icon) throws ElevationFailedException;
	
	/**
	 * Checks the exit-code of a process built with {@linkplain #createElevatedProcessBuilder(String[], String, String)}.<br/>
	 * It should return true if the command has been successfully executed, or throw an {@linkplain ElevationFailedException}
	 * if it was not able to execute the command due to a refusal of the user to give elevated privileges for example.<br/>
	 * It can return false if the delegate-process could not be executed at all.
	 * */
	boolean processExitCode(int code) throws ElevationFailedException;
	
	/**
	 * Returns the priority this {@linkplain IPrivilegesElevator} implementation have for the current system.<br/>
	 * This priority should be seen from the implementation that is the most fitting of the current system.<br/>
	 * Thus in case of overlapping implementations of two or more instances, a chooser can choose the one with the highest priority.
	 * */
	int getPriority();
}
