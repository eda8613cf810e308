/*
 * Signs one payload with a fresh RSA key under every SignMethod, serves the signatures through a
 * lambda SecureDownloader keyed by method, and checks that MultiMethodSignatureVerifier accepts
 * the untouched data. It then expects cause SIGNATURE for altered data under each single method,
 * and cause UNKNOWN once a required signature can no longer be downloaded.
 */
package ch.fendenix.lib.update.signatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.fendenix.lib.update.SecureDownloader;
import ch.fendenix.lib.update.exception.CauseType;
import ch.fendenix.lib.update.exception.UpdateFailureException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MultiMethodSignatureVerifierTest {

	@Test
	void checksEverySignMethod() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		byte[] data = "the update".getBytes("UTF-8");

		Map<SignMethod, byte[]> signatures = new EnumMap<>(SignMethod.class);
		for (SignMethod method : SignMethod.values()) {
			// The constant's name is passed as the JCA algorithm, so each SignMethod name must be
			// a valid algorithm such as SHA512withRSA.
			Signature signer = Signature.getInstance(method.name());
			signer.initSign(keys.getPrivate());
			signer.update(data);
			signatures.put(method, signer.sign());
		}
		// A method with no stored signature throws FileNotFoundException, as a missing signature
		// file on the site would.
		SecureDownloader downloader = (url, method) -> {
			if (!signatures.containsKey(method)) {
				throw new FileNotFoundException(url.toString());
			}
			return new ByteArrayInputStream(signatures.get(method));
		};
		URL url = new URL("file:/site/1.1/app.jar");
		MultiMethodSignatureVerifier verifier =
			new MultiMethodSignatureVerifier(keys.getPublic(), List.of(SignMethod.values()), "");

		verifier.verify(url, data, downloader);

		byte[] changed = data.clone();
		// Changing one byte breaks every signature while all signatures stay downloadable.
		changed[0]++;
		for (SignMethod method : SignMethod.values()) {
			MultiMethodSignatureVerifier single = new MultiMethodSignatureVerifier(keys.getPublic(), List.of(method), "");
			assertEquals(CauseType.SIGNATURE,
				assertThrows(UpdateFailureException.class, () -> single.verify(url, changed, downloader)).getCauseType());
		}

		// With this signature gone the download fails, and the verifier reports UNKNOWN rather
		// than SIGNATURE.
		signatures.remove(SignMethod.SHA512withRSA);
		assertEquals(CauseType.UNKNOWN,
			assertThrows(UpdateFailureException.class, () -> verifier.verify(url, data, downloader)).getCauseType());
	}
}
