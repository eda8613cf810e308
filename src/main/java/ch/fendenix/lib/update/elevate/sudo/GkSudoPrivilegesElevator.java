/*
 * Supplies a command prefix that runs a command through gksudo with the prompt as its message; the
 * icon argument is not used.
 */
package ch.fendenix.lib.update.elevate.sudo;

import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;

import java.util.List;

/**
 * Implements Linux GKsudo-utility
 */
public class GkSudoPrivilegesElevator extends SudoPrivilegesElevator {

	@Override
	protected ElevatedCommandBuilder elevatedCommandBuilder(
		String prompt,
		String icon) {

		return new LinuxCommandBuilder(
			List.of("gksudo", "--message=" + prompt));
	}


}
