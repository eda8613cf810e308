/*
 * Runs Launcher either in this JVM through main or as a separate java process, against an
 * application folder and a user home inside a temporary folder. Before each test, version 1.0 is
 * installed with App as its main class, and user.dir is pointed at the application folder. App
 * records the arguments and class path it is started with, so tests can check what the launcher
 * passed on. Tests stage an update in home/.demo/version_update_complete, launch, then inspect the
 * application folder, the staging folder and the log in home/.demo.
 */
package ch.fendenix.lib.update;

import static ch.fendenix.lib.update.VersionUtilTest.versionXml;
import static ch.fendenix.lib.update.VersionUtilTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

	/** The application that the launcher starts. */
	public static class App {
		static String[] args;
		static List<URL> classPath;

		public static void main(String[] args) {
			App.args = args;
			// The cast requires App to be started through a URLClassLoader set as the context
			// class loader; otherwise it throws ClassCastException.
			classPath = Arrays.asList(((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs());
		}
	}

	@TempDir
	Path tmp;

	File appDir;
	File updateDir;

	@BeforeEach
	void installApplication() throws Exception {
		appDir = tmp.resolve("app").toFile();
		updateDir = tmp.resolve("home/.demo/version_update_complete").toFile();
		write(new File(appDir, "version.xml"), appVersionXml("1.0"));
		// Cleared so a test can tell whether the launcher started App during that test.
		App.args = null;
		// The no-argument loadVersionConfig() reads the folder named by user.dir.
		System.setProperty("user.dir", appDir.getAbsolutePath());
	}

	static String appVersionXml(String version) {
		// win.jar is tagged os='win', and startsApplicationWithItsArguments expects only app.jar
		// on the class path.
		return versionXml(version, "run.sh", "<entry>app.jar</entry><entry os='win'>win.jar</entry>")
			.replace("demo.Main", App.class.getName());
	}

	void launch(String... args) throws Exception {
		String[] all = new String[args.length + 1];
		// --userHome always comes first, so the launcher looks for staged updates and writes its
		// log under the temporary home.
		all[0] = "--userHome=" + tmp.resolve("home");
		System.arraycopy(args, 0, all, 1, args.length);
		Launcher.main(all);
	}

	/**
	 * Starts the launcher with the same java executable and class path, in the application folder,
	 * and returns the exit status; tests that check that status use this instead of launch.
	 */
	int launchProcess() throws Exception {
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), Launcher.class.getName(), "--userHome=" + tmp.resolve("home"))
			.directory(appDir).inheritIO().start().waitFor();
	}

	@Test
	void exitsWithOneOnInvalidConfiguration() throws Exception {
		// The main class names no existing class, and the second case has no version.xml at all;
		// both must end with exit status 1.
		write(new File(appDir, "version.xml"), appVersionXml("1.0").replace(App.class.getName(), "demo.Missing"));
		assertEquals(1, launchProcess());
		new File(appDir, "version.xml").delete();
		assertEquals(1, launchProcess());
	}

	@Test
	void startsApplicationWithItsArguments() throws Exception {
		launch("--appArgs", "a", "--elevated");

		// Everything after --appArgs reaches App unchanged, including "--elevated".
		assertArrayEquals(new String[] {"a", "--elevated"}, App.args);
		assertEquals(List.of(new File(appDir, "app.jar").toURI().toURL()), App.classPath);
	}

	@Test
	void appliesNewerUpdate() throws Exception {
		write(new File(appDir, "old.txt"), "old");
		write(new File(updateDir, "version.xml"), appVersionXml("1.1"));
		write(new File(updateDir, "new.txt"), "new");
		// clean-list.txt names files to remove from the application folder; the test expects
		// old.txt gone and the list itself not copied.
		write(new File(updateDir, "clean-list.txt"), "old.txt\n");

		launch();

		assertFalse(new File(appDir, "old.txt").exists());
		assertTrue(new File(appDir, "new.txt").exists());
		assertFalse(new File(appDir, "clean-list.txt").exists());
		assertEquals("1.1", VersionUtil.loadVersionConfig(appDir).getVersion());
		assertFalse(updateDir.exists());
		assertTrue(App.args != null);
	}

	@Test
	void bootstrapUpdateIsAppliedByTheNewBootstrap() throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		write(new File(appDir, "run.sh"), "old");
		write(new File(updateDir, "version.xml"), appVersionXml("1.1"));
		write(new File(updateDir, "new.txt"), "new");
		// The new run.sh embeds the java path, which lets the test recognise it as the installed
		// script afterwards.
		write(new File(updateDir, "run.sh"), "#!/bin/sh\nexec '" + java + "' -cp '"
			+ System.getProperty("java.class.path") + "' " + Launcher.class.getName() + " \"$@\"\n");

		assertEquals(0, launchProcess());

		// The new bootstrap applies the update, then starts the installed bootstrap again.
		Path log = tmp.resolve("home/.demo/demo.log");
		// The update is applied by a process that can outlive launchProcess, so the log is polled
		// up to 300 times at 100 ms, at most about 30 seconds.
		for (int i = 0; i < 300 && !Files.readString(log).contains("End of of target"); i++) {
			Thread.sleep(100);
		}
		// The log is passed as the failure message, so any SEVERE entry is shown.
		assertFalse(Files.readString(log).contains("SEVERE"), Files.readString(log));
		assertTrue(new File(appDir, "new.txt").exists());
		assertTrue(Files.readString(appDir.toPath().resolve("run.sh")).contains(java));
		assertEquals("1.1", VersionUtil.loadVersionConfig(appDir).getVersion());
		assertFalse(updateDir.exists());
	}

	@Test
	void reportsElevationWhenNoElevatorStarts() throws Exception {
		write(new File(updateDir, "version.xml"), appVersionXml("1.1"));

		// A folder that can't hold a new file needs elevation; no gksudo or kdesudo runs here.
		launch("--targetDir=" + tmp.resolve("missing"));

		// After a failed elevation the staged update stays in place and App is still started.
		assertTrue(Files.readString(tmp.resolve("home/.demo/demo.log")).contains("Elevation failed"));
		assertTrue(updateDir.exists());
		assertTrue(App.args != null);
	}

	@Test
	void dropsUpdateThatIsNotNewerOrUnreadable() throws Exception {
		// A staged version equal to the installed 1.0 is not newer; it is dropped without copying
		// new.txt.
		write(new File(updateDir, "version.xml"), appVersionXml("1.0"));
		write(new File(updateDir, "new.txt"), "new");

		launch();

		assertFalse(new File(appDir, "new.txt").exists());
		assertFalse(updateDir.exists());

		// The second case stages a folder with no version.xml, which must also be dropped.
		write(new File(updateDir, "new.txt"), "update without a readable config");
		launch();

		assertFalse(new File(appDir, "new.txt").exists());
		assertFalse(updateDir.exists());
	}
}
