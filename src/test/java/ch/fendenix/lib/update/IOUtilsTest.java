/*
 * Tests the file helpers of IOUtils and the file lock of OsUtil, each test working in its own
 * temporary folder provided by JUnit. The zip helper builds the archives that the unzip test
 * extracts. The lock test holds a lock while trying to take it again, then takes it once more
 * after release.
 */
package ch.fendenix.lib.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOUtilsTest {

	@TempDir
	Path tmp;

	@Test
	void isParentDir() throws Exception {
		File app = tmp.resolve("app").toFile();

		assertTrue(IOUtils.isParentDir(app, new File(app, "lib/a.jar")));
		assertTrue(IOUtils.isParentDir(app, app));
		// "app-data" starts with the same characters as "app", so this checks that the parent test
		// compares whole path elements, not string prefixes.
		assertFalse(IOUtils.isParentDir(app, tmp.resolve("app-data").toFile()));
		// The ".." is resolved before comparing, so this path names the sibling folder and is
		// refused.
		assertFalse(IOUtils.isParentDir(app, new File(app, "../app-data")));
	}

	/**
	 * Every call writes the same a.zip, replacing the previous archive; a name ending in "/"
	 * becomes a directory entry with no content, and any other entry holds its own name as text.
	 */
	File zip(String... entries) throws IOException {
		File zip = tmp.resolve("a.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				if (!entry.endsWith("/")) {
					out.write(entry.getBytes());
				}
			}
		}
		return zip;
	}

	@Test
	void unzipsDirectoryOrSingleFile() throws Exception {
		File zip = zip("lib/", "lib/a.jar", "lib/b.jar", "other.txt");
		File out = tmp.resolve("out").toFile();

		// A prefix ending in "/" extracts the whole subtree, keeping the "lib/" part of each entry
		// name under out, and other.txt is left out.
		IOUtils.unzip(zip, "/lib/", out);
		assertEquals("lib/a.jar", Files.readString(out.toPath().resolve("lib/a.jar")));
		assertTrue(new File(out, "lib/b.jar").isFile());
		assertFalse(new File(out, "other.txt").exists());

		IOUtils.unzip(zip, "other.txt", out);
		assertEquals("other.txt", Files.readString(out.toPath().resolve("other.txt")));

		// A name matching no entry raises NoSuchElementException instead of extracting nothing.
		assertThrows(NoSuchElementException.class, () -> IOUtils.unzip(zip, "missing", out));
		File evil = zip("../evil.txt");
		// An entry that climbs out of the target with ".." must fail, and the last assertion
		// checks that nothing was written next to out.
		assertThrows(IOException.class, () -> IOUtils.unzip(evil, "", out));
		assertFalse(tmp.resolve("evil.txt").toFile().exists());
	}

	@Test
	void copiesDirectoryAndExtendsURL() throws Exception {
		VersionUtilTest.write(tmp.resolve("src/sub/a.txt").toFile(), "a");

		IOUtils.copyDirectory(tmp.resolve("src").toFile(), tmp.resolve("dest").toFile());

		assertEquals("a", Files.readString(tmp.resolve("dest/sub/a.txt")));
		// The suffix is appended to the path while protocol, host and port are kept.
		assertEquals(new URL("http://site.example:8080/1.1/a.jar.dsig"),
			IOUtils.extendURL(new URL("http://site.example:8080/1.1/a.jar"), ".dsig"));
	}

	@Test
	void lockedFileIsNotLockedAgain() throws Exception {
		File lock = tmp.resolve("update.lck").toFile();
		// Closing the RandomAccessFile at the end of the try block releases the lock; while it is
		// held, both the immediate and the timed attempt return null rather than throwing.
		try (RandomAccessFile held = OsUtil.tryLock(lock)) {
			assertNotNull(held);
			assertNull(OsUtil.tryLock(lock));
			assertNull(OsUtil.tryLock(lock, 200, TimeUnit.MILLISECONDS));
		}
		try (RandomAccessFile again = OsUtil.tryLock(lock, 200, TimeUnit.MILLISECONDS)) {
			assertNotNull(again);
		}
	}
}
