package ch.fendenix.lib.update;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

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
		assertFalse(IOUtils.isParentDir(app, tmp.resolve("app-data").toFile()));
		assertFalse(IOUtils.isParentDir(app, new File(app, "../app-data")));
	}
}
