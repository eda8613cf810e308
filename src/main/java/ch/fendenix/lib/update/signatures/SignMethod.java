package ch.fendenix.lib.update.signatures;

import ch.fendenix.lib.cryptutil.DigestEngine;
import ch.fendenix.lib.cryptutil.SignatureEngine;
import ch.fendenix.lib.cryptutil.SignatureFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.PublicKey;
import java.util.Objects;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * Uniquely identifies a given signature method using a certain digest
 * algorithm.
 *
 */
public enum SignMethod {

	/**
	 * The SHA-256 digest algorithm with RSA signature.
	 *
	 */
	SHA256withRSA("SHA-256",
		is -> new DigestInputStream(is, new DigestEngine().configureSHA256(null)),
		(referenceSignature, publicKey, is) -> new SignatureEngine().verifySHA256RSA(
			referenceSignature, publicKey,
			is, null)),

	/**
	 * The SHA-512 digest algorithm with RSA signature.
	 */
	SHA512withRSA("SHA-512",
		is -> new DigestInputStream(is, new DigestEngine().configureSHA512(null)),
		(referenceSignature, publicKey, is) -> new SignatureEngine().verifySHA512RSA(
			referenceSignature, publicKey,
			is, null));


	/** Verifies a reference signature against the given data */
	@FunctionalInterface
	private interface Verifier {

		/**
		 * Consumes dataToVerify; a stream cannot be reused for a second call.
		 */
		boolean verify(
			@Nonnull byte[] referenceSignature,
			@Nonnull PublicKey publicKey,
			@Nonnull InputStream dataToVerify)
			throws IOException, SignatureFailedException;

	}

	/**
	 * This is the digest name, such as "SHA-256". Each constant pairs it with a wrapper and a
	 * verifier for the same hash.
	 */
	@Nonnull
	private final String algorithmName;

	@Nonnull
	private final Function<InputStream, DigestInputStream> digestWrapper;

	@Nonnull
	private final Verifier verifier;

	private SignMethod(
		@Nonnull String algorithmName,
		Function<InputStream, DigestInputStream> digestWrapper,
		Verifier verifier) {

		// All three parts are required; a constant missing one fails when the enum class loads.
		this.algorithmName = Objects.requireNonNull(algorithmName);
		this.digestWrapper = Objects.requireNonNull(digestWrapper);
		this.verifier = Objects.requireNonNull(verifier);
	}

	@Nonnull
	public String getAlgorithmName() {

		return this.algorithmName;
	}

	/**
	 * Every call builds a new DigestEngine, so each wrapped stream has its own digest state.
	 */
	@Nonnull
	public DigestInputStream wrapForDigest(@Nonnull InputStream inputStream) {

		return this.digestWrapper.apply(inputStream);
	}

	/**
	 * Verifies the signature.
	 *
	 * @param referenceSignature The signature to check against.
	 * @param publicKey          The RSA public key.
	 * @param dataToVerify       The data to verify.
	 * @return <code>true</code> if the signature is correct,
	 * <code>false</code> otherwise.
	 * @throws SignatureFailedException if the signature is defunct.
	 * @throws IOException              if an I/O Exception occurs
	 */
	public boolean isSignatureValid(
		@Nonnull byte[] referenceSignature,
		@Nonnull PublicKey publicKey,
		@Nonnull InputStream dataToVerify)
		throws SignatureFailedException, IOException {

		// Reads the stream to its end. Callers checking several methods need a fresh stream for
		// each, as MultiMethodSignatureVerifier does.
		return this.verifier.verify(referenceSignature, publicKey, dataToVerify);
	}

}
