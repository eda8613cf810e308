package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.UpdateFailureException;
import ch.fendenix.lib.update.signatures.SignatureVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Interface to be implemented to allow the {@link UpdateManager} to use any kind of update site (HTTP, FTP, local etc).
 * All file requests will be refer to a path relative to the root of the currently accessed update site. It is up to
 * the implementation to format it into a valid URL if required or into a local file/directory file path to be accessed.
 * <p>
 * Note that there is no delete method, update files are only read from the update site.
 * <p>
 * Depending on the UpdateProvider implementation, the root URL may or may not contain / at the end.
 */
public interface UpdateProvider extends SecureDownloader {

	/**
	 * File name of the update-site descriptor at the root of the update site. UpdateManager
	 * obtains the descriptor through getUpdateSite(), not through a path built from this constant.
	 */
	String VERSION_FILE = "update-site.xml";

	/**
	 * Provide the default signature file suffix, which can be overridden by {@link #getSignatureFileSuffix()}
	 */
	String DEFAULT_SIGNATURE_FILE_SUFFIX = ".dsig";

	/**
	 * Get the global {@link ch.fendenix.lib.update.xjc.UpdateSite update-site file} in order to know all update versions
	 * available.
	 *
	 * @return A stream with the update site description, as defined from xsd element
	 * <code>ch.fendenix.lib.update.xjc.UpdateSite</code>.
	 * @throws IOException        if the file cannot be read due to a technical error.
	 * @throws UpdateFailureException if the file cannot be available from this update site for any reason.
	 */
	@Nonnull
	InputStream getUpdateSite() throws IOException, UpdateFailureException;

	/**
	 * Retrieve the given file as stream.
	 *
	 * @param path file path (relative to the root accessible from this UpdateProvider)
	 * @return a stream with the content of the file to be downloaded.
	 * @throws IOException if the file cannot be read, either because it does not exists or for any technical reason.
	 */
	@Nonnull
	InputStream getFile(@Nonnull String path) throws IOException;

	/**
	 * Retrieve the signature verifier to be used to check downloaded data signatures.
	 *
	 * @return a signature verifier for the downloaded data
	 */
	@Nonnull
	SignatureVerifier getSignatureVerifier();

	/**
	 * Returns the full URL where the version has to be downloaded depending on the path.
	 *
	 * @param path null not allowed
	 * @return URL
	 * @throws IllegalArgumentException if path is null
	 */
	@Nonnull
	URL buildURL(@Nonnull String path) throws IllegalArgumentException;

	/**
	 * The suffix of signature files, by default {@link #DEFAULT_SIGNATURE_FILE_SUFFIX}.
	 *
	 * @return the suffix for signature files
	 */
	@Nonnull
	String getSignatureFileSuffix();
}
