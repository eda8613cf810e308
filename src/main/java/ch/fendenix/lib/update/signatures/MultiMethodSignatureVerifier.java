/*
 * Verifies downloaded bytes against one detached signature per configured sign method. Each
 * signature is fetched through the SecureDownloader from a URL built from the base file URL and
 * the infix, with the method passed to the downloader. Every method must pass. The first invalid
 * signature, defective signature or download failure ends verification with an
 * UpdateFailureException, whose cause type separates signature problems (SIGNATURE) from I/O
 * problems (UNKNOWN). The key, the methods and the infix are fixed at construction, so verify can
 * be called repeatedly.
 */
package ch.fendenix.lib.update.signatures;

import ch.fendenix.lib.cryptutil.SignatureFailedException;
import ch.fendenix.lib.update.IOUtils;
import ch.fendenix.lib.update.SecureDownloader;
import ch.fendenix.lib.update.exception.CauseType;
import ch.fendenix.lib.update.exception.UpdateFailureException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Implements a signature verifier for multiple signature methods
 */
public class MultiMethodSignatureVerifier
	implements
	SignatureVerifier {

	/**
	 * Accepts zero or more letters, digits or underscores, so an empty infix is allowed.
	 */
	private static final Pattern SIGNATURE_FILE_INFIX_VALID_CHARS =
		Pattern.compile("^\\w*$");

	@Nonnull
	private final PublicKey publicKey;
	@Nonnull
	private final List<SignMethod> signMethods;
	@Nonnull
	private final String signatureFileInfix;

	/**
	 * Standard config with given sign methods.
	 *
	 * @param publicKey          The RSA public key.
	 * @param signMethods        The list of sign methods, not null, not empty, no
	 *                           null elements
	 * @param signatureFileInfix The infix that is inserted into the signature file
	 *                           URLs. May only contain word characters.
	 */
	public MultiMethodSignatureVerifier(
		@Nonnull PublicKey publicKey,
		@Nonnull List<SignMethod> signMethods,
		@Nonnull String signatureFileInfix) {

		this.publicKey = Objects.requireNonNull(publicKey);

		// A null list fails here with a NullPointerException from the copy, so it never reaches
		// the checks below.
		this.signMethods = new ArrayList<>(signMethods);

		if (signMethods.isEmpty()) {

			throw new IllegalArgumentException("signMethods may not be empty!");
		}

		// Rejects lists such as [SHA256withRSA, null].
		if (signMethods.stream().anyMatch(Objects::isNull)) {

			throw new IllegalArgumentException("all signMethods must be != null");
		}

		this.signatureFileInfix = Objects.requireNonNull(signatureFileInfix);

		// An infix such as "v2" passes, while "a.b" or "a/b" is rejected.
		if (!SIGNATURE_FILE_INFIX_VALID_CHARS.matcher(signatureFileInfix)
			.matches()) {
			throw new IllegalArgumentException(
				"signatureFileInfix may only contain word characters");
		}
	}

	@Nonnull
	public List<SignMethod> getSignMethods() {

		return this.signMethods;
	}

	@Nonnull
	public PublicKey getPublicKey() {

		return this.publicKey;
	}

	@Override
	public void verify(
		@Nonnull URL baseFileURL,
		@Nonnull byte[] toVerify,
		@Nonnull SecureDownloader secureDownloader)
		throws UpdateFailureException {

		// Methods are checked in list order with no early success: with [SHA256withRSA,
		// SHA512withRSA], both signatures are downloaded and both checks must pass.
		for (SignMethod signMethod : this.signMethods) {

			try {
				// The same base URL and infix are used for every method; the signMethod argument
				// is what distinguishes the downloads.
				byte[] referenceSignature =
					readReferenceSignature(IOUtils.extendURL(baseFileURL, this.signatureFileInfix), signMethod,
						secureDownloader);

				// NOTE: We need to create a new input-stream for each sign-method ...
				boolean valid =
					signMethod.isSignatureValid(referenceSignature, this.publicKey,
						new ByteArrayInputStream(toVerify));

				// A readable but mismatching signature is a SIGNATURE failure whose message names
				// the method.
				if (!valid) {
					throw new UpdateFailureException(CauseType.SIGNATURE,
						"Invalid file signature: " + baseFileURL + ", algo: " + signMethod);
				}

			} catch (SignatureFailedException e) {

				// A defective signature is also classified as SIGNATURE, which CauseType marks as
				// unrecoverable.
				throw new UpdateFailureException(CauseType.SIGNATURE, "Signature defect: " + baseFileURL, e);

			} catch (IOException e) {

				// I/O errors while downloading or reading are classified as UNKNOWN, which
				// CauseType does not mark as unrecoverable.
				throw new UpdateFailureException(CauseType.UNKNOWN,
					"Could not download signature file for: " + baseFileURL, e);
			}
		}
	}

	private byte[] readReferenceSignature(
		@Nonnull URL absoluteURL,
		@Nonnull SignMethod signMethod,
		@Nonnull SecureDownloader secureDownloader) throws IOException {

		// try-with-resources closes the download stream even when reading it fails.
		try (InputStream signatureStream =
							 secureDownloader.downloadSecure(absoluteURL, signMethod)) {

			return IOUtils.readFully(signatureStream);
		}
	}
}
