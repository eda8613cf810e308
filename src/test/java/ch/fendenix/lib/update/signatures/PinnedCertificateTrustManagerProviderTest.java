/*
 * Builds a PKCS12 store with two self-signed keys via the JDK keytool, makes it the JVM's default
 * trust store through system properties, and checks that a trust manager pinned to one certificate
 * accepts a chain holding it but rejects the other, although both are in the store.
 */
package ch.fendenix.lib.update.signatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PinnedCertificateTrustManagerProviderTest {

	@TempDir
	Path tmp;

	@Test
	void requiresPinnedKeyInChain() throws Exception {
		File store = tmp.resolve("trust.p12").toFile();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		for (String alias : List.of("pinned", "other")) {
			// The first run creates the store and the second adds to it; exit code 0 is required
			// before the store is loaded.
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", alias, "-dname", "CN=" + alias,
				"-keystore", store.getPath(), "-storepass", "changeit", "-storetype", "PKCS12").inheritIO().start();
			assertEquals(0, p.waitFor());
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		X509Certificate pinned = (X509Certificate) keyStore.getCertificate("pinned");
		X509Certificate other = (X509Certificate) keyStore.getCertificate("other");
		// Set before the provider is built; these properties are global to the JVM and stay set
		// after the test.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		X509TrustManager trustManager = (X509TrustManager)
			new PinnedCertificateTrustManagerProvider(List.of(pinned)).getTrustManagers()[0];

		trustManager.checkServerTrusted(new X509Certificate[] {pinned}, "RSA");
		assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(new X509Certificate[] {other}, "RSA"));
	}
}
