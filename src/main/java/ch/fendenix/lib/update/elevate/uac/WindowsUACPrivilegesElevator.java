/*
 * Elevates commands on Windows. Command building is delegated to PowershellElevatedCommandBuilder,
 * and any non-zero exit code of the elevation utility is treated as failure. The prompt and icon
 * are not passed on.
 */
package ch.fendenix.lib.update.elevate.uac;

import ch.fendenix.lib.update.OsUtil;
import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;
import ch.fendenix.lib.update.elevate.ElevationFailedException;
import ch.fendenix.lib.update.elevate.PowershellElevatedCommandBuilder;
import ch.fendenix.lib.update.elevate.PriviligesElevatorBase;

import java.util.logging.Logger;

/**
 * Implements Win32-UAC. The elevated command is built via PowerShell.
 */
public class WindowsUACPrivilegesElevator
	extends
	PriviligesElevatorBase {

	private static final String PROGRAM_RESOURCE_NAME = "elevate.exe";

	private static final Logger LOG = Logger.getLogger(
		WindowsUACPrivilegesElevator.class.getName());

	@Override
	public boolean supportsCurrentSystem() {

		return OsUtil.isOsWindows();
	}

	@Override
	public boolean processExitCode(int code) throws ElevationFailedException {

		// Unlike the sudo elevators, 0 returns true and every other code throws; for example, 5
		// produces a message ending in ": 5".
		if (code != 0) {

			throw new ElevationFailedException(
				"Non-zero error code returned by elevation utility: " + code);
		}

		return true;
	}

	@Override
	protected ElevatedCommandBuilder elevatedCommandBuilder(
		String prompt,
		String icon) {

		return new PowershellElevatedCommandBuilder();
	}
}
