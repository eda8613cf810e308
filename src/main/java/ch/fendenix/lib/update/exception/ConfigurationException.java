package ch.fendenix.lib.update.exception;

/**
 * Exception to represent a missing, unreadable or invalid configuration.
 *
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {

		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {

		super(message, cause);
	}
}
