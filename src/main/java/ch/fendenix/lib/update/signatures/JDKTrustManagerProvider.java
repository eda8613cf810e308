package ch.fendenix.lib.update.signatures;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Provides the default Java trust managers, built from the default trust store.
 *
 */
public class JDKTrustManagerProvider
	implements
	TrustManagerProvider {

	@Override
	@Nonnull
	public TrustManager[] getTrustManagers() {

		try {
			TrustManagerFactory factory =
				TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

			// A null key store selects the JDK's default trust store.
			factory.init((KeyStore) null);

			return factory.getTrustManagers();
		} catch (NoSuchAlgorithmException | KeyStoreException e) {

			throw new IllegalStateException("Cannot initialize default trust managers", e);
		}
	}
}
