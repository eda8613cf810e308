package ch.fendenix.lib.update.signatures;

import javax.annotation.Nonnull;
import javax.net.ssl.TrustManager;

/**
 * Provides TrustManagers.
 * <p>
 * Allows changing of default trust levels.
 *
 */
public interface TrustManagerProvider {

	/**
	 * Never null; implementations may wrap or filter the JDK defaults, as the pinned-certificate
	 * provider does.
	 */
	@Nonnull
	TrustManager[] getTrustManagers();

}
