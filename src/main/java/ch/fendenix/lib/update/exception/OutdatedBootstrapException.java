package ch.fendenix.lib.update.exception;

import java.io.File;

/**
 * Exception thrown when a newer and incompatible version of the bootstrap
 * software is found.
 *
 */
public class OutdatedBootstrapException extends Exception {

	private static final long serialVersionUID = 1L;

	private final File newBootstrap;

	public OutdatedBootstrapException(File newBootstrap) {

		// Checked in the constructor, so getNewBootstrap never returns null.
		if (newBootstrap == null) {
			throw new NullPointerException("new bootstrap cannot be null");
		}

		this.newBootstrap = newBootstrap;
	}

	public File getNewBootstrap() {

		return this.newBootstrap;
	}
}
