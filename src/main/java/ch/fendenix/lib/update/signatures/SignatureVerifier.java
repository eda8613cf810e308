package ch.fendenix.lib.update.signatures;

import ch.fendenix.lib.update.SecureDownloader;
import ch.fendenix.lib.update.exception.UpdateFailureException;

import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Provides the ability to verify the signature of downloaded files.
 * <p>
 * The implementation may complete its task with or without network access.
 *
 */
public interface SignatureVerifier {

	/**
	 * Verifies the signature of the given file.
	 *
	 * @param baseFileURL      The base file whose signature is to be verified.
	 * @param toVerify         The data to verify
	 * @param secureDownloader Provides secure access to the network.
	 * @throws UpdateFailureException if the signature cannot be verified
	 */
	void verify(
		@Nonnull URL baseFileURL,
		@Nonnull byte[] toVerify,
		@Nonnull SecureDownloader secureDownloader) throws UpdateFailureException;
}
