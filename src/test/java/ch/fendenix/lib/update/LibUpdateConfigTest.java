/*
 * Checks that LibUpdateConfig stores system properties under keys prefixed "sysprop." in
 * home/.demo/libupdate.properties, applies them to the JVM, and removes them again. The whole flow
 * runs in a single test method, since the instance is created once.
 */
package ch.fendenix.lib.update;

import static ch.fendenix.lib.update.VersionUtilTest.versionXml;
import static ch.fendenix.lib.update.VersionUtilTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LibUpdateConfig reads its file once per JVM; the build runs each test class in its own JVM.
 */
class LibUpdateConfigTest {

	@TempDir
	Path tmp;

	@Test
	void persistsAndAppliesSystemProperties() throws Exception {
		File app = tmp.resolve("app").toFile();
		File config = tmp.resolve("home/.demo/libupdate.properties").toFile();
		write(new File(app, "version.xml"), versionXml("1.0", "run.sh", "<entry>app.jar</entry>"));
		write(config, "sysprop.demo.saved=yes\n");
		// Both properties are set before the first getInstance call, as the expected file lies
		// under user.home.
		System.setProperty("user.dir", app.getAbsolutePath());
		System.setProperty("user.home", tmp.resolve("home").toString());

		// The stored entry sysprop.demo.saved=yes becomes the system property demo.saved with
		// value yes.
		LibUpdateConfig.getInstance().applySystemProperties();
		assertEquals("yes", System.getProperty("demo.saved"));

		// Registering writes the file at once, which the next line reads directly.
		LibUpdateConfig.getInstance().registerSystemProperty("demo.proxy", "p");
		assertTrue(Files.readString(config.toPath()).contains("sysprop.demo.proxy=p"));
		// unregisterSystemProperty returns the previous value, "yes", and drops the entry from the
		// file.
		assertEquals("yes", LibUpdateConfig.getInstance().unregisterSystemProperty("demo.saved"));
		assertFalse(Files.readString(config.toPath()).contains("demo.saved"));
	}
}
