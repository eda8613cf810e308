package ch.fendenix.lib.update.exception;

import java.util.Objects;

/**
 * Exception to represent the failure of an update.
 *
 */
public class UpdateFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	private final CauseType causeType;

	/**
	 * Only the general cause type.
	 *
	 * @param causeType the causeType, not <code>null</code>
	 */
	public UpdateFailureException(CauseType causeType) {

		// A null causeType fails here with a NullPointerException.
		this.causeType = Objects.requireNonNull(causeType);
	}

	/**
	 * Provides additional information for the cause of the issue.
	 *
	 * @param causeType the cause type
	 * @param message   a message describing the cause in plain text
	 */
	public UpdateFailureException(CauseType causeType, String message) {

		super(message);
		this.causeType = causeType;
	}

	public UpdateFailureException(CauseType causeType, Throwable cause) {

		super(cause);
		this.causeType = causeType;
	}


	public UpdateFailureException(CauseType causeType, String message, Throwable cause) {

		super(message, cause);
		this.causeType = causeType;
	}

	/**
	 * Pair with CauseType.isUnrecoverable to decide whether a retry makes sense.
	 */
	public CauseType getCauseType() {

		return this.causeType;
	}
}
