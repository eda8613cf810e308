/*
 * Stand-in for the maker's library ch.fendenix.lib.cryptutil, which cannot be had: a small
 * working replacement on java.security, with only the members that lib-update calls.
 */
package ch.fendenix.lib.cryptutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Creates message digests.
 */
public class DigestEngine {

	/**
	 * @param provider the security provider, <code>null</code> for the default one
	 * @return a SHA-256 message digest
	 */
	public MessageDigest configureSHA256(Provider provider) {
		return configure("SHA-256", provider);
	}

	/**
	 * @param provider the security provider, <code>null</code> for the default one
	 * @return a SHA-512 message digest
	 */
	public MessageDigest configureSHA512(Provider provider) {
		return configure("SHA-512", provider);
	}

	private static MessageDigest configure(String algorithm, Provider provider) {
		try {
			return provider == null ? MessageDigest.getInstance(algorithm)
				: MessageDigest.getInstance(algorithm, provider);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Digest not available: " + algorithm, e);
		}
	}
}
