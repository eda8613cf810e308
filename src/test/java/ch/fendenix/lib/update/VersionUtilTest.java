/*
 * Tests that VersionUtil parses a version.xml in a directory and an update-site XML stream into
 * the generated config types, and that a missing file, truncated XML or a wrong root element ends
 * in ConfigurationException. Each test builds its XML inline in the shared namespace and writes it
 * into a fresh temporary directory, so tests never see each other's files.
 */
package ch.fendenix.lib.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.fendenix.lib.update.exception.ConfigurationException;
import ch.fendenix.lib.update.type.FileItem;
import ch.fendenix.lib.update.xjc.OS;
import ch.fendenix.lib.update.xjc.UpdateSite;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionUtilTest {

	/**
	 * Default namespace declared on every root element these tests build.
	 */
	static final String NS = "http://www.fendenix.ch/taxme/lib-update";

	/**
	 * JUnit injects a new empty directory for each test, so the missing-file case below starts
	 * with no version.xml at all.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a full versionConfig document with fixed values except version, bootstrap and
	 * classPath; classPath is inserted as raw XML so callers can pass entry elements.
	 */
	static String versionXml(String version, String bootstrap, String classPath) {
		return "<versionConfig xmlns='" + NS + "'><appName>demo</appName><version>" + version + "</version>"
			+ "<userFolder>.demo</userFolder><mainClass>demo.Main</mainClass><bootstrap>" + bootstrap + "</bootstrap>"
			+ "<logFile>demo.log</logFile><classPath>" + classPath + "</classPath></versionConfig>";
	}

	static void write(File f, String text) throws IOException {
		// Parent folders are created first because Files.write fails when they don't exist.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void readsVersionConfig() throws Exception {
		write(dir.resolve("version.xml").toFile(),
			versionXml("1.0", "run.sh", "<entry>app.jar</entry><entry os='win'>win.jar</entry>"));

		VersionConfig config = VersionUtil.loadVersionConfig(dir.toFile());

		assertEquals("demo", config.getAppName());
		assertEquals("1.0", config.getVersion());
		assertEquals("run.sh", config.getBootstrap());
		// An entry without an os attribute is expected to default to OS.ALL, while os='win' maps
		// to OS.WIN.
		assertEquals(OS.ALL, config.getClassPath().getEntries().get(0).getOs());
		assertEquals(OS.WIN, config.getClassPath().getEntries().get(1).getOs());
	}

	@Test
	void brokenOrMissingConfigIsConfigurationException() throws Exception {
		// This call runs before any file exists; the next one covers XML cut off right after an
		// opening appName tag.
		assertThrows(ConfigurationException.class, () -> VersionUtil.loadVersionConfig(dir.toFile()));
		write(dir.resolve("version.xml").toFile(), "<versionConfig xmlns='" + NS + "'><appName>");
		assertThrows(ConfigurationException.class, () -> VersionUtil.loadVersionConfig(dir.toFile()));
	}

	@Test
	void readsUpdateSite() throws Exception {
		String xml = "<update-site xmlns='" + NS + "' appName='demo'><version number='1.1'>"
			+ "<description><text>plain</text><text lang='de'>deutsch</text></description>"
			+ "<properties><property key='k'>v</property></properties>"
			+ "<file><name>a.jar</name><location>lib</location><size>3</size><os>mac</os></file>"
			+ "</version></update-site>";

		UpdateSite site = VersionUtil.loadUpdateSite(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		UpdateVersion version = UpdateVersion.load(site.getVersions().get(0));

		assertEquals("demo", site.getAppName());
		// German matches the lang='de' text; French has no match and falls back to the text
		// without lang.
		assertEquals("deutsch", version.getDescription(Locale.GERMAN));
		assertEquals("plain", version.getDescription(Locale.FRENCH));
		assertEquals("v", version.getProperty("k"));
		// An unknown property key yields null rather than an exception.
		assertNull(version.getProperty("other"));
		// The file element is the first item of the mixed files, archives and deletes list, hence
		// the cast; its os text 'mac' maps to OS.MAC.
		FileItem file = (FileItem) site.getVersions().get(0).getFilesAndArchivesAndDeletes().get(0);
		assertEquals(OS.MAC, file.getOs());
		// A well-formed document with the wrong root element must fail the same way.
		assertThrows(ConfigurationException.class,
			() -> VersionUtil.loadUpdateSite(new ByteArrayInputStream("<nope/>".getBytes(StandardCharsets.UTF_8))));
	}
}
