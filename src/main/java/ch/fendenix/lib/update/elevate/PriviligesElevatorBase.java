/*
 * Shared base for privilege elevators. createElevatedProcessBuilder rejects a null or empty
 * command and any null token. It then asks the subclass for an ElevatedCommandBuilder configured
 * with the prompt and icon, and hands it the command. The default priority is 0.
 * extractHelperResource copies a classpath resource to a temporary file for subclasses that need
 * an external helper program.
 */
package ch.fendenix.lib.update.elevate;

import ch.fendenix.lib.update.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.logging.Logger;

public abstract class PriviligesElevatorBase implements IPrivilegesElevator {
	
	private static final Logger LOG = Logger.getLogger(PriviligesElevatorBase.class.getName());
	
	public PriviligesElevatorBase() {
	}

	@Override
	public ProcessBuilder createElevatedProcessBuilder(String[] command, String prompt, String icon) throws ElevationFailedException {
		if (command == null) {
			throw new NullPointerException("command cannot be null");
		}
		if (command.length == 0) {
			throw new IllegalArgumentException("command must be non-empty");
		}
		for (String commandToken : command) {
			if (commandToken == null) {
				throw new NullPointerException("invalid null token in command: "+ Arrays.toString(command));
			}
		} 
		
		// Subclasses see only commands that passed the checks above.
		ElevatedCommandBuilder commandBuilder = elevatedCommandBuilder(prompt, icon);
		return commandBuilder.buildCommand(command);
	}
	
	@Override
	public int getPriority() {
		return 0;
	}
	
	protected abstract ElevatedCommandBuilder elevatedCommandBuilder(String prompt, String icon);
	
	// ---------------------------- utility ----------------------------
	
	protected final File extractHelperResource(String name) throws IOException {
		if (name == null) {
			throw new NullPointerException("name cannot be null");
		}
		
		// getClass() is the runtime subclass, so the name resolves against that subclass's package
		// unless it starts with "/".
		InputStream helperResourceStream = getClass().getResourceAsStream(name);
		if (helperResourceStream == null) {
			// MissingResourceException is unchecked, so callers that catch only IOException will
			// not catch it.
			throw new MissingResourceException("No resource found with this name", getClass().getName(), name);
		}
		
		FileOutputStream exeOut = null;
		File helperResource;
		try {
			// The name is used as the file suffix after "tmp_", so "cocoasudo" gives something
			// like tmp_123cocoasudo.
			helperResource = File.createTempFile("tmp_", name);
			// The temporary file is removed when the JVM exits normally, not when the caller is
			// done with it.
			helperResource.deleteOnExit();
			
			exeOut = new FileOutputStream(helperResource);
			IOUtils.copy(helperResourceStream, exeOut);
		}
		finally {
			// Both streams are closed even when creating or copying the file throws, and the
			// exception still propagates.
			IOUtils.closeQuietly(exeOut);
			IOUtils.closeQuietly(helperResourceStream);
		}
		
		return helperResource;
	}

}
