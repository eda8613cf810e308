package ch.fendenix.lib.update.type;

import java.net.Authenticator;

/**
 * Class for Proxy data
 */
public class ProxyConfig {
    private final boolean proxyAvailable;

    private final String host;

    private final int port;

    private final Authenticator auth;

    /**
     * Make ProxyConfig Class
     */
    public ProxyConfig(boolean proxyAvailable,
                       String host,
                       int port,
                       Authenticator auth) {
        // Values are stored as given without checks, so host, port and auth may hold anything,
        // including null, whether or not proxyAvailable is true.
        this.proxyAvailable = proxyAvailable;
        this.host = host;
        this.port = port;
        this.auth = auth;
    }

    /**
     * Checks if proxy is being used
     */
    public boolean isProxyAvailable() {
        return this.proxyAvailable;
    }

    /**
     * Get Host from Proxy
     */
    public String getHost() {
        return host;
    }

    /**
     * Get Port from Proxy
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Get Authenticator of proxy
     */
    public Authenticator getAuthenticator() {
        // Returns the exact instance passed to the constructor.
        return this.auth;
    }
}
