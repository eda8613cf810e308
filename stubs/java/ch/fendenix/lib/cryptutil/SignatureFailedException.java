/*
 * Stand-in for the maker's library ch.fendenix.lib.cryptutil, which cannot be had: a small
 * working replacement on java.security, with only the members that lib-update calls.
 */
package ch.fendenix.lib.cryptutil;

/**
 * Thrown when a key or a signature cannot be used.
 */
public class SignatureFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignatureFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
