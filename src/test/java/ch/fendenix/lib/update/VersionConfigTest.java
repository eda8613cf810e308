/*
 * Tests the plain-text form of VersionConfig and the merging rule of DownloadItemList. The text
 * form has KEY=value lines, "#" comments, blank lines and class-path entries, each optionally
 * followed by JVM flags after ";". The file helper builds xjc File entries, which is why
 * java.io.File is written out in full.
 */
package ch.fendenix.lib.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.fendenix.lib.update.exception.IllegalSyntaxException;
import ch.fendenix.lib.update.type.DownloadItem;
import ch.fendenix.lib.update.type.DownloadItemList;
import ch.fendenix.lib.update.xjc.File;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class VersionConfigTest {

	static VersionConfig load(String text) throws Exception {
		return VersionConfig.load(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	@Test
	void loadsTextVersionConfig() throws Exception {
		// other is the flag that does not match the running JVM, so the entries tagged with it
		// must be excluded.
		String other = OsUtil.isArch64() ? "ONLY_32_JVM" : "ONLY_64_JVM";
		VersionConfig config = load("# comment\nVERSION=2.1\nmainClass=demo.Main\n\nlib/a.jar\nlib/b.jar;" + other
			+ "\nlib/c.jar; " + other + "\nlib/d.jar;ONLY_32_JVM, ONLY_64_JVM\n");

		assertEquals("2.1", config.getVersion());
		assertEquals("demo.Main", config.getMainClass());
		// Only lib/a.jar remains: b and c carry the other flag, with or without a space after ";",
		// and d, which lists both flags, is excluded too.
		assertEquals(List.of(new java.io.File("lib/a.jar").toURI().toURL()), config.getClassPath());

		// A missing main class, an unknown key such as COLOR, and an unknown flag are each
		// rejected with IllegalSyntaxException.
		assertThrows(IllegalSyntaxException.class, () -> load("VERSION=2.1\nlib/a.jar\n"));
		assertThrows(IllegalSyntaxException.class, () -> load("VERSION=2.1\nMAINCLASS=a.B\nCOLOR=red\n"));
		assertThrows(IllegalSyntaxException.class, () -> load("VERSION=2.1\nMAINCLASS=a.B\nlib/a.jar;ONLY_128_JVM\n"));
	}

	static File file(String location, String name) {
		File file = new File();
		file.setLocation(location);
		file.setName(name);
		return file;
	}

	@Test
	void downloadItemListKeepsOneItemPerLocationAndName() {
		DownloadItemList list = new DownloadItemList();
		list.addDownloadItem(new DownloadItem("1.0", file("lib", "a.jar")));
		list.addDownloadItem(new DownloadItem("1.0", file("lib", "b.jar")));
		// "lib/" and "lib" count as the same location, so this 1.1 item replaces the 1.0 a.jar.
		list.addDownloadItem(new DownloadItem("1.1", file("lib/", "a.jar")));

		assertEquals(2, list.getDownloadItems().size());
		// The replacing item sits at index 1, after b.jar, not where the old a.jar was.
		assertEquals("lib/a.jar (1.1)", list.getDownloadItems().get(1).toString());
	}
}
