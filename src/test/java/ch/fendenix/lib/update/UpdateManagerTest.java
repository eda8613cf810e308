/*
 * Exercises UpdateManager against an update site in a temporary folder, with version 1.0 installed
 * and the user home redirected into that folder. The open helper writes update-site.xml from
 * version elements built by version() and file(), opens the site through FolderProvider, and
 * records each listener call as a string in events. Tests then check the event order and the
 * staging folders under home/.demo: version_update_progress while downloading,
 * version_update_complete when done. Failure cases expect UpdateFailureException, while an
 * interrupt expects InterruptedException and a "cancelled" event.
 */
package ch.fendenix.lib.update;

import static ch.fendenix.lib.update.VersionUtilTest.NS;
import static ch.fendenix.lib.update.VersionUtilTest.versionXml;
import static ch.fendenix.lib.update.VersionUtilTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ch.fendenix.lib.update.exception.UpdateFailureException;
import ch.fendenix.lib.update.signatures.NullSignatureVerifier;
import ch.fendenix.lib.update.signatures.SignMethod;
import ch.fendenix.lib.update.signatures.SignatureVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateManagerTest {

	/** An update site in a folder, as an application would provide it. */
	static class FolderProvider implements UpdateProvider {
		final File root;

		FolderProvider(File root) {
			this.root = root;
		}

		public InputStream getUpdateSite() throws IOException {
			return getFile(VERSION_FILE);
		}

		public InputStream getFile(String path) throws IOException {
			return new FileInputStream(new File(root, path));
		}

		public SignatureVerifier getSignatureVerifier() {
			return new NullSignatureVerifier();
		}

		public URL buildURL(String path) {
			try {
				return new File(root, path).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public String getSignatureFileSuffix() {
			return DEFAULT_SIGNATURE_FILE_SUFFIX;
		}

		public InputStream downloadSecure(URL source, SignMethod signMethod) throws IOException {
			return source.openStream();
		}
	}

	@TempDir
	Path tmp;

	File site;
	File userDir;
	/**
	 * JUnit creates a new test instance for each method, so events starts empty in every test.
	 */
	final List<String> events = new ArrayList<>();

	@BeforeEach
	void installApplication() throws Exception {
		File app = tmp.resolve("app").toFile();
		site = tmp.resolve("site").toFile();
		userDir = tmp.resolve("home/.demo").toFile();
		write(new File(app, "version.xml"), versionXml("1.0", "run.sh", "<entry>app.jar</entry>"));
		// user.dir makes the manager see the installed 1.0; user.home puts the staging folders
		// under tmp.
		System.setProperty("user.dir", app.getAbsolutePath());
		System.setProperty("user.home", tmp.resolve("home").toString());
	}

	static String file(String name, String extra) {
		// The location element is empty, so a version's files lie in the folder named after its
		// number, such as site/1.1; extra is placed inside the element, for example an os or
		// targetLocation.
		return "<file><name>" + name + "</name><location></location><size>10</size><desc>" + name + "</desc>" + extra + "</file>";
	}

	UpdateManager open(String appName, String... versions) throws Exception {
		// appName is compared with the installed application, which checksUpdateSite relies on
		// when it opens a site named "other".
		StringBuilder sb = new StringBuilder("<update-site xmlns='" + NS + "' appName='" + appName + "'>");
		for (String version : versions) {
			sb.append(version);
		}
		write(new File(site, "update-site.xml"), sb.append("</update-site>").toString());
		UpdateManager manager = UpdateManager.openUpdateSite(new FolderProvider(site));
		manager.addProgressListener(new IProgressListener() {
			public void updateProgress(String resource) {
				events.add(resource);
			}

			public void updateProgress(int percent) {
				events.add(percent + "%");
			}

			public void updateFinished() {
				events.add("finished");
			}

			public void updateCancelled() {
				events.add("cancelled");
			}
		});
		return manager;
	}

	static String version(String number, String content) {
		return "<version number='" + number + "'>" + content + "</version>";
	}

	@Test
	void checksUpdateSite() throws Exception {
		UpdateManager manager = open("demo", version("1.1", ""), version("1.0", ""), version("0.9", ""), version("2.0", ""));

		// Versions are listed in ascending order whatever their order in the site, and only those
		// above the installed 1.0 count as updates: 1.1 and 2.0.
		assertEquals("[0.9, 1.0, 1.1, 2.0]", manager.getAvailableVersions().toString());
		assertEquals("[1.1, 2.0]", manager.getAvailableUpdates().toString());
		assertTrue(manager.isUpdateAvailable());
		assertFalse(open("demo", version("1.0", "")).isUpdateAvailable());

		assertThrows(UpdateFailureException.class, () -> open("other", version("1.1", "")));
		// Besides a different appName, a version number given twice and the non-numeric "beta" are
		// refused when the site is opened.
		assertThrows(UpdateFailureException.class, () -> open("demo", version("1.1", ""), version("1.1", "")));
		assertThrows(UpdateFailureException.class, () -> open("demo", version("beta", "")));
	}

	@Test
	void downloadsEveryVersionUpToTheTarget() throws Exception {
		write(new File(site, "1.1/version.xml"), "v1.1");
		write(new File(site, "1.1/win.dll"), "windows");
		write(new File(site, "2.0/version.xml"), "v2.0");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, "2.0/lib.zip")))) {
			zip.putNextEntry(new ZipEntry("lib/"));
			zip.putNextEntry(new ZipEntry("lib/a.jar"));
			zip.write("jar".getBytes());
		}
		UpdateManager manager = open("demo",
			version("1.1", file("version.xml", "") + file("win.dll", "<os>win</os>")
				+ "<delete><targetLocation>lib</targetLocation><targetName>old.jar</targetName></delete>"),
			version("2.0", file("version.xml", "") + "<archive><name>lib.zip</name><location></location><size>10</size>"
				+ "<desc>lib.zip</desc><targetLocation></targetLocation><targetName>lib</targetName></archive>"));

		// Every version up to the newest is processed, and the files of all of them are merged
		// into a single staging folder.
		manager.update();

		File complete = new File(userDir, "version_update_complete");
		// Both versions ship version.xml; only the 2.0 copy is kept, and the events show it
		// downloaded once.
		assertEquals("v2.0", Files.readString(complete.toPath().resolve("version.xml")));
		assertEquals("jar", Files.readString(complete.toPath().resolve("lib/a.jar")));
		// win.dll is restricted to os win, and the test expects it absent from the staged folder.
		assertFalse(new File(complete, "win.dll").exists());
		// The delete element is recorded as "lib/old.jar", and the archive's target folder as
		// "/lib".
		assertEquals(List.of("lib/old.jar", "/lib"), Files.readAllLines(complete.toPath().resolve("clean-list.txt")));
		assertFalse(new File(userDir, "version_update_progress").exists());
		// Percentages are filtered out; the remaining events name each downloaded resource in
		// order, then "finished", and the event just before "finished" is "100%".
		assertEquals(List.of("version.xml", "lib.zip", "finished"),
			events.stream().filter(e -> !e.endsWith("%")).collect(Collectors.toList()));
		assertEquals("100%", events.get(events.size() - 2));
	}

	@Test
	void failedRenameIsUpdateFailure() throws Exception {
		write(new File(site, "1.1/version.xml"), "v1.1");
		File complete = new File(userDir, "version_update_complete");
		write(new File(complete, "locked.txt"), "locked");
		UpdateManager manager = open("demo", version("1.1", file("version.xml", "")));

		// An immutable leftover can't be removed, so the rename onto it fails.
		assumeTrue(new ProcessBuilder("chattr", "+i", complete.getPath()).start().waitFor() == 0);
		try {
			assertThrows(UpdateFailureException.class, manager::update);
		} finally {
			// The flag is cleared in finally so the temporary folder can be deleted afterwards.
			new ProcessBuilder("chattr", "-i", complete.getPath()).start().waitFor();
		}
		// A failed update must not report completion.
		assertFalse(events.contains("finished"));
	}

	@Test
	void refusesPathOutsideApplicationFolder() throws Exception {
		// A targetLocation of "../x" resolves outside the application folder and must fail the
		// update.
		UpdateManager manager = open("demo", version("1.1", file("a.jar", "<targetLocation>../x</targetLocation>")));

		assertThrows(UpdateFailureException.class, manager::update);
	}

	@Test
	void interruptCancelsUpdate() throws Exception {
		write(new File(site, "1.1/version.xml"), "v1.1");
		UpdateManager manager = open("demo", version("1.1", file("version.xml", "")));

		// The interrupt flag is set before update starts; Thread.interrupted() clears it
		// afterwards so later code on this thread is not interrupted.
		Thread.currentThread().interrupt();
		try {
			assertThrows(InterruptedException.class, manager::update);
		} finally {
			Thread.interrupted();
		}
		// The only event is "cancelled", so nothing was downloaded, and no completed staging
		// folder is left.
		assertEquals(List.of("cancelled"), events);
		assertFalse(new File(userDir, "version_update_complete").exists());
	}
}
