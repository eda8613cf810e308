/*
 * Checks how VersionNumber parses and orders version strings, and how LibUpdateVersion parses
 * three-part versions.
 */
package ch.fendenix.lib.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionNumberTest {

	static int compare(String a, String b) {
		// signum reduces compareTo to -1, 0 or 1, so the expected values can be written exactly.
		return Integer.signum(VersionNumber.parse(a).compareTo(VersionNumber.parse(b)));
	}

	@Test
	void ordersVersionNumbers() {
		assertEquals(1, compare("8.0.012", "10.5"));
		// A "-rc" suffix sorts below the plain release, and an extra part sorts above it.
		assertEquals(-1, compare("1.0-rc", "1.0"));
		assertEquals(1, compare("1.0.1", "1.0"));
		assertEquals(0, compare("2.1", "2.1"));
		assertThrows(IllegalArgumentException.class, () -> VersionNumber.parse("beta"));
	}

	@Test
	void parsesAndComparesLibUpdateVersions() {
		// The -SNAPSHOT suffix is dropped, so it affects neither the text form nor equality.
		assertEquals("1.2.3", LibUpdateVersion.parse("1.2.3-SNAPSHOT").toString());
		assertEquals(LibUpdateVersion.parse("1.2.3"), LibUpdateVersion.parse("1.2.3-SNAPSHOT"));
		// Parts compare as numbers, so 10 ranks above 9.
		assertTrue(LibUpdateVersion.parse("1.10.0").compareTo(LibUpdateVersion.parse("1.9.0")) > 0);
		// Exactly three parts are required, and a negative or non-numeric part is rejected.
		assertThrows(IllegalArgumentException.class, () -> LibUpdateVersion.parse("1.2"));
		assertThrows(IllegalArgumentException.class, () -> LibUpdateVersion.parse("1.-2.3"));
		assertThrows(IllegalArgumentException.class, () -> LibUpdateVersion.parse("1.x.3"));
	}
}
