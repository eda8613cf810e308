/*
 * Accepts every file without checking anything: verify never throws and never uses the downloader,
 * so signature verification is effectively switched off.
 */
package ch.fendenix.lib.update.signatures;

import ch.fendenix.lib.update.SecureDownloader;

import java.net.URL;

import javax.annotation.Nonnull;

/**
 * A NO-op SignatureVerifier.
 *
 */
public class NullSignatureVerifier
	implements
	SignatureVerifier {

	@Override
	public void verify(
		@Nonnull URL baseFileURL,
		@Nonnull byte[] toVerify,
		@Nonnull SecureDownloader secureDownloader) {

		// NO-OP
	}
}
