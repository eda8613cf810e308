package ch.fendenix.lib.update.exception;

/**
 * Exception to represent a failure to communicate with the update site.
 *
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {

		super(message);
	}

	public CommunicationException(String message, Throwable cause) {

		super(message, cause);
	}
}
