/*
 * Stand-in for the maker's library ch.fendenix.lib.cryptutil, which cannot be had: a small
 * working replacement on java.security, with only the members that lib-update calls.
 */
package ch.fendenix.lib.cryptutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Verifies RSA signatures of streamed data.
 */
public class SignatureEngine {

	public boolean verifySHA256RSA(byte[] signature, PublicKey publicKey, InputStream data, Provider provider)
		throws IOException, SignatureFailedException {
		return verify("SHA256withRSA", signature, publicKey, data, provider);
	}

	public boolean verifySHA512RSA(byte[] signature, PublicKey publicKey, InputStream data, Provider provider)
		throws IOException, SignatureFailedException {
		return verify("SHA512withRSA", signature, publicKey, data, provider);
	}

	/**
	 * Reads the data to its end and checks the signature against it.
	 *
	 * @throws SignatureFailedException if the key or the signature cannot be used
	 */
	private static boolean verify(String algorithm, byte[] signature, PublicKey publicKey, InputStream data,
		Provider provider) throws IOException, SignatureFailedException {
		try {
			Signature verifier = provider == null ? Signature.getInstance(algorithm)
				: Signature.getInstance(algorithm, provider);
			verifier.initVerify(publicKey);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = data.read(buffer)) != -1) {
				verifier.update(buffer, 0, read);
			}
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			throw new SignatureFailedException("Cannot verify " + algorithm + " signature", e);
		}
	}
}
