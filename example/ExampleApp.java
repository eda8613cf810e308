/*
 * Prints its installed version and arguments, opens an update site kept in a local folder, lists
 * the versions it offers, and downloads them if any is newer. FolderUpdateProvider resolves every
 * requested path against that folder, both as a stream and as a file URL. Once the provider is
 * handed to UpdateManager.openUpdateSite, main works only through the manager. The progress
 * listener is added before update() is called, so it is in place for every download event.
 */
import ch.fendenix.lib.update.IProgressListener;
import ch.fendenix.lib.update.UpdateManager;
import ch.fendenix.lib.update.UpdateProvider;
import ch.fendenix.lib.update.UpdateVersion;
import ch.fendenix.lib.update.VersionUtil;
import ch.fendenix.lib.update.signatures.NullSignatureVerifier;
import ch.fendenix.lib.update.signatures.SignMethod;
import ch.fendenix.lib.update.signatures.SignatureVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

/**
 * The example application: started by the launcher, it checks the update site kept in the folder
 * ../update-site and downloads the newest version, which the launcher applies at the next start.
 */
public class ExampleApp {

	public static void main(String[] args) throws Exception {
		// loadVersionConfig() reads version.xml from the working directory and throws
		// ConfigurationException when it is missing or invalid; main declares Exception, so that
		// ends the program before any update check.
		System.out.println("Example application " + VersionUtil.loadVersionConfig().getVersion()
			+ " started with " + Arrays.toString(args));

		// The relative path is resolved against the working directory, which is the application
		// folder, so the site is that folder's sibling.
		UpdateManager manager = UpdateManager.openUpdateSite(new FolderUpdateProvider(new File("../update-site")));
		for (UpdateVersion version : manager.getAvailableUpdates()) {
			System.out.println("Update available: " + version + " - " + version.getDescription(Locale.getDefault()));
		}
		// Returning here skips the listener and the download when nothing newer than the installed
		// version is offered.
		if (!manager.isUpdateAvailable()) {
			System.out.println("No update left.");
			return;
		}
		manager.addProgressListener(new IProgressListener() {
			public void updateProgress(String resource) {
				System.out.println("Downloading " + resource);
			}

			public void updateProgress(int percent) {
				System.out.println(percent + "%");
			}

			public void updateFinished() {
				System.out.println("Update downloaded, it is applied at the next start.");
			}

			public void updateCancelled() {
				System.out.println("Update cancelled.");
			}
		});
		manager.update();
	}

	/**
	 * An update site in a local folder.
	 */
	static class FolderUpdateProvider implements UpdateProvider {

		private final File root;

		FolderUpdateProvider(File root) {
			this.root = root;
		}

		public InputStream getUpdateSite() throws IOException {
			return getFile(VERSION_FILE);
		}

		public InputStream getFile(String path) throws IOException {
			// A path naming no file makes FileInputStream throw FileNotFoundException, which
			// reaches the manager as an IOException.
			return new FileInputStream(new File(root, path));
		}

		public SignatureVerifier getSignatureVerifier() {
			return new NullSignatureVerifier();
		}

		public URL buildURL(String path) {
			try {
				return new File(root, path).toURI().toURL();
			} catch (MalformedURLException e) {
				// buildURL declares no checked exception, so the failure is rethrown unchecked,
				// with the path as its message.
				throw new IllegalArgumentException(path, e);
			}
		}

		public String getSignatureFileSuffix() {
			return DEFAULT_SIGNATURE_FILE_SUFFIX;
		}

		public InputStream downloadSecure(URL source, SignMethod signMethod) throws IOException {
			return source.openStream();
		}
	}
}
