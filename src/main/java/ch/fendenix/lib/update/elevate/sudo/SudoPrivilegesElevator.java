/*
 * Shared base for the Linux sudo-style elevators: it applies only on Linux and turns the utility's
 * exit code into a result.
 */
package ch.fendenix.lib.update.elevate.sudo;

import ch.fendenix.lib.update.OsUtil;
import ch.fendenix.lib.update.elevate.ElevationFailedException;
import ch.fendenix.lib.update.elevate.PriviligesElevatorBase;

public abstract class SudoPrivilegesElevator extends PriviligesElevatorBase {

	@Override
	public boolean supportsCurrentSystem() {

		return OsUtil.isOsLinux();
	}

	@Override
	public boolean processExitCode(int code) throws ElevationFailedException {

		// Only exit code 1 counts as failed authorization; every other code, including 0, returns
		// false.
		if (code == 1) {

			throw new ElevationFailedException("Authorization failed.");
		}

		return false;
	}
}
