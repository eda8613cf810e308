package ch.fendenix.lib.update.exception;

/**
 * Signals syntactical issue with input data.
 * <p>
 * For example, a signature description file may have an unknown or unparsable
 * structure.
 *
 */
public class IllegalSyntaxException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalSyntaxException(String msg) {

		// A line of -1 leaves the line part out of the message.
		this(-1, msg, null);
	}

	public IllegalSyntaxException(int line, String msg) {

		super(buildMsg(line, msg));
	}

	public IllegalSyntaxException(int line, String msg, Throwable cause) {

		super(buildMsg(line, msg), cause);
	}

	/**
	 * Only negative lines are omitted, so line 0 is printed. For example, (3, "x") gives "Illegal
	 * syntax at line 3: x", and (-1, "x") gives "Illegal syntax: x".
	 */
	private static String buildMsg(int line, String msg) {

		StringBuilder sb = new StringBuilder("Illegal syntax");

		if (line >= 0) {
			sb.append(" at line ").append(line);
		}

		sb.append(": ").append(msg);

		return sb.toString();
	}

}
