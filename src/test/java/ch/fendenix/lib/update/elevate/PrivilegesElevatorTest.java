/*
 * Checks the four privilege elevators: that ServiceLoader finds them all, the exact command each
 * wraps around a sample command, and how each maps an exit code to a boolean or an
 * ElevationFailedException. The sudo variants join the command into one single-quoted shell line,
 * and one check runs that line through sh to prove the quoting keeps spaces and apostrophes.
 * Expecting only the two sudo elevators to support the current system ties these tests to hosts
 * where that holds and sh exists.
 */
package ch.fendenix.lib.update.elevate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.fendenix.lib.update.elevate.cocoa.CocoaSudoPrivilegesElevator;
import ch.fendenix.lib.update.elevate.sudo.GkSudoPrivilegesElevator;
import ch.fendenix.lib.update.elevate.sudo.KdeSudoPrivilegesElevator;
import ch.fendenix.lib.update.elevate.uac.WindowsUACPrivilegesElevator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PrivilegesElevatorTest {

	/**
	 * Program path followed by two arguments, shared by the command-building checks.
	 */
	static final String[] COMMAND = {"/app/run.sh", "--targetDir=/app", "--elevated"};

	@Test
	void serviceLoaderFindsTheElevators() {
		List<IPrivilegesElevator> elevators = new ArrayList<>();
		// ServiceLoader creates one instance per registered provider; the sets below compare
		// classes and ignore order.
		ServiceLoader.load(IPrivilegesElevator.class).forEach(elevators::add);

		assertEquals(Set.of(GkSudoPrivilegesElevator.class, KdeSudoPrivilegesElevator.class,
				WindowsUACPrivilegesElevator.class, CocoaSudoPrivilegesElevator.class),
			elevators.stream().map(Object::getClass).collect(Collectors.toSet()));
		assertEquals(Set.of(GkSudoPrivilegesElevator.class, KdeSudoPrivilegesElevator.class),
			elevators.stream().filter(IPrivilegesElevator::supportsCurrentSystem).map(Object::getClass)
				.collect(Collectors.toSet()));
	}

	@Test
	void buildsElevatedCommands() throws Exception {
		// Each element is wrapped in single quotes and joined with spaces, and gksudo and kdesudo
		// receive it as one argument.
		String line = "'/app/run.sh' '--targetDir=/app' '--elevated'";
		assertEquals(List.of("gksudo", "--message=P", line),
			new GkSudoPrivilegesElevator().createElevatedProcessBuilder(COMMAND, "P", "I").command());
		assertEquals(List.of("kdesudo", "--comment=P", "-i", "I", "-c", line),
			new KdeSudoPrivilegesElevator().createElevatedProcessBuilder(COMMAND, "P", "I").command());
		// With a null icon the -i option and its value are left out entirely.
		assertEquals(List.of("kdesudo", "--comment=P", "-c", line),
			new KdeSudoPrivilegesElevator().createElevatedProcessBuilder(COMMAND, "P", null).command());
		// printf repeats its format for each argument, so "/my app" and "it's" print as "/my
		// app|it's|" only if the quoting keeps the space and the apostrophe intact.
		String quoted = new GkSudoPrivilegesElevator()
			.createElevatedProcessBuilder(new String[] {"printf", "%s|", "/my app", "it's"}, "P", null).command().get(2);
		Process sh = new ProcessBuilder("sh", "-c", quoted).start();
		assertEquals("/my app|it's|", new String(sh.getInputStream().readAllBytes()));
		// The expected working directory is read from user.dir, the same property the elevator's
		// command contains.
		assertEquals(List.of("powershell.exe", "-Command", "\"Start-Process -WorkingDirectory '"
				+ System.getProperty("user.dir") + "' -Verb runAs -Wait -FilePath '/app/run.sh' -ArgumentList @('--elevated')\""),
			new WindowsUACPrivilegesElevator().createElevatedProcessBuilder(COMMAND, "P", null).command());

		// The Cocoa command starts with a helper script path, then the prompt option and the
		// unchanged command; the script must be executable and call sudo -n.
		List<String> cocoa = new CocoaSudoPrivilegesElevator().createElevatedProcessBuilder(COMMAND, "P", "").command();
		assertEquals(List.of("--prompt=P", "/app/run.sh", "--targetDir=/app", "--elevated"), cocoa.subList(1, 5));
		File helper = new File(cocoa.get(0));
		assertTrue(helper.canExecute());
		assertTrue(new String(Files.readAllBytes(helper.toPath())).contains("sudo -n"));
	}

	@Test
	void judgesExitCodes() throws Exception {
		IPrivilegesElevator sudo = new GkSudoPrivilegesElevator();
		// For sudo, exit code 1 throws, while 0 and 2 both return false.
		assertThrows(ElevationFailedException.class, () -> sudo.processExitCode(1));
		assertFalse(sudo.processExitCode(0));
		assertFalse(sudo.processExitCode(2));
		// UAC and Cocoa return true on 0 and throw on 1.
		for (IPrivilegesElevator elevator : List.of(new WindowsUACPrivilegesElevator(), new CocoaSudoPrivilegesElevator())) {
			assertTrue(elevator.processExitCode(0));
			assertThrows(ElevationFailedException.class, () -> elevator.processExitCode(1));
		}
	}
}
