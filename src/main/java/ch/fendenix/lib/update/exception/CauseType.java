package ch.fendenix.lib.update.exception;

/**
 * Provides a general classification of the cause for an update failure.
 *
 */
public enum CauseType {
	/** The type of the problem is unknown or not well defined. */
	UNKNOWN(false),
	/** The issue is caused by the update server. */
	SERVER(false),
	/** The cause is a filesystem issue. */
	FILESYSTEM(false),
	/**
	 * The cause is a signature issue. Usually illegal manipulation is suspected.
	 * <p>
	 * Also: this issue cannot be recovered automatically.
	 */
	SIGNATURE(true);

	/**
	 * Only SIGNATURE is true; any new constant must pick a value explicitly.
	 */
	private final boolean unrecoverable;

	private CauseType(boolean unrecoverable) {

		this.unrecoverable = unrecoverable;

	}

	public boolean isUnrecoverable() {

		return this.unrecoverable;
	}
}
