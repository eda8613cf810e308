package ch.fendenix.lib.update.elevate.cocoa;

import ch.fendenix.lib.update.IOUtils;
import ch.fendenix.lib.update.OsUtil;
import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;
import ch.fendenix.lib.update.elevate.ElevationFailedException;
import ch.fendenix.lib.update.elevate.PriviligesElevatorBase;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * {@linkplain ch.fendenix.lib.update.elevate.IPrivilegesElevator} implementation that uses cocoasudo to display a prompt giving elevated privileges to the delegate process.<br/>
 * The cocoasudo app is delivered by the updater-application resources and extracted to the temp-folder whenever a elevated program is started.
 * */
public class CocoaSudoPrivilegesElevator extends PriviligesElevatorBase {
	
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(CocoaSudoPrivilegesElevator.class.getName());
	
	/**
	 * Looked up relative to this class's package.
	 */
	private static final String PROGRAM_RESOURCE_NAME = "cocoasudo";
	
	@Override
	public boolean supportsCurrentSystem() {
		return OsUtil.isOsMac();
	}
	
	@Override
	public boolean processExitCode(int code) throws ElevationFailedException {
		// Any non-zero exit is reported as an elevation failure, so this method never returns
		// false.
		if (code != 0) {
			throw new ElevationFailedException("Non-zero error code returned by elevation utility: "+ code);
		}
		
		return true;
	}
	
	@Override
	protected ElevatedCommandBuilder elevatedCommandBuilder(String prompt, String icon) {
		try {
			// A fresh temp copy of the helper is extracted and marked executable on every call,
			// before the builder can run it.
			File helperProgram = extractHelperResource(PROGRAM_RESOURCE_NAME);
			IOUtils.markExecutable(helperProgram);
			
			return new CocoaSudoCommandBuilder(prompt, icon, helperProgram);
		} catch (IOException e) {
			// Wrapped unchecked because elevatedCommandBuilder declares no checked exception.
			throw new IllegalStateException("Failed to extract helper program", e);
		}
	}
}
