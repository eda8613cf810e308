package ch.fendenix.lib.update.elevate;

/**
 * Exception informing that the user refused elevation or elevation mechanism failed (command not executed).
 * */
public class ElevationFailedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Checked, so callers must handle a refused or failed elevation.
	 */
	public ElevationFailedException(String msg) {
		super(msg);
	}
	
	public ElevationFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
