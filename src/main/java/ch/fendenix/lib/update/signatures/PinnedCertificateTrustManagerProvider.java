/*
 * Supplies trust managers that first run the wrapped manager's normal server validation and then
 * also require that some certificate in the presented chain carries the same public key as a
 * pinned certificate. Each X509TrustManager from the superclass is wrapped, and other trust
 * managers are dropped. The pinned collection is copied at construction, and that copy is handed
 * to every wrapper created.
 */
package ch.fendenix.lib.update.signatures;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps the default Java X509 trust-managers: the connection is trusted only
 * if the public key of a presented certificate matches one of the pinned
 * certificates.
 */

public class PinnedCertificateTrustManagerProvider
	extends
	JDKTrustManagerProvider {

	@Nonnull
	private final ArrayList<X509Certificate> pinnedCertificates;

	public PinnedCertificateTrustManagerProvider(
		@Nonnull Collection<X509Certificate> pinnedCertificates) {

		this.pinnedCertificates = new ArrayList<>(pinnedCertificates);
	}

	@Override
	@Nonnull
	public TrustManager[] getTrustManagers() {

		final TrustManager[] trustManagers = super.getTrustManagers();

		ArrayList<TrustManager> filteredManagers =
			new ArrayList<>(trustManagers.length);

		// Trust managers that are not X509 are omitted, so the returned array can be shorter than
		// the superclass's, or even empty.
		for (TrustManager trustManager : trustManagers) {

			if (trustManager instanceof X509TrustManager) {
				X509TrustManager x509TrustManager = (X509TrustManager) trustManager;

				filteredManagers.add(new PinnedCertTrustManager(x509TrustManager,
					this.pinnedCertificates));
			}
		}

		return filteredManagers.toArray(
			new TrustManager[filteredManagers.size()]);
	}

	private static final class PinnedCertTrustManager
		implements
		X509TrustManager {

		@Nonnull
		private final X509TrustManager trustManager;

		@Nonnull
		private final X509Certificate[] pinnedCertificates;

		public PinnedCertTrustManager(
			@Nonnull X509TrustManager trustManager,
			@Nonnull Collection<X509Certificate> pinnedCertificates) {
			this.trustManager = Objects.requireNonNull(trustManager);
			this.pinnedCertificates =
				Objects.requireNonNull(pinnedCertificates).toArray(
					new X509Certificate[pinnedCertificates.size()]);
		}

		@Override
		public void checkClientTrusted(
			X509Certificate[] x509Certificates,
			String authType) throws CertificateException {

			// Only server authentication is supported; any client check throws.
			throw new UnsupportedOperationException(
				"client validation not implemented");
		}

		@Override
		public void checkServerTrusted(
			X509Certificate[] x509Certificates,
			String authType) throws CertificateException {

			// Standard chain validation runs first and its CertificateException propagates, so
			// pinning can only narrow what the wrapped manager accepts.
			this.trustManager.checkServerTrusted(x509Certificates, authType);

			// Any certificate in the chain may match, whether leaf, intermediate or root. Because
			// encoded public keys are compared, a reissued certificate with the same key still
			// matches.
			for (X509Certificate certificate : x509Certificates) {

				for (X509Certificate pinnedCertificate : this.pinnedCertificates) {

					final boolean same =
						Arrays.equals(pinnedCertificate.getPublicKey().getEncoded(),
							certificate.getPublicKey().getEncoded());

					if (same) {
						return;  // found certificate
					}
				}
			}

			// Reached when no chain entry matches; an empty pinned collection therefore rejects
			// every server.
			throw new CertificateException("No pinned certificate found");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {

			return this.pinnedCertificates;
		}
	}
}
