/*
 * Keeps one process-wide set of properties loaded from libupdate.properties in the user folder
 * named by the version config, under the user home. Entries whose key starts with "sysprop." are
 * copied into JVM system properties by applySystemProperties. registerSystemProperty and
 * unregisterSystemProperty add or remove such entries and then rewrite the whole file. Whenever
 * the version config or the file cannot be read, the instance starts with no entries, and if the
 * version config failed, changes stay in memory only.
 */
package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.ConfigurationException;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Application-wide configuration, stored in a file at libupdate.properties inside the application's user folder.
 * The config keys beginning with the prefix "sysprop." represent JVM/System-Properties, they are set by
 * applySystemProperties.
 */
public class LibUpdateConfig {

    private static final Logger LOG = Logger.getLogger(LibUpdateConfig.class.getName());

    private static final String CONFIG_FILENAME = "libupdate.properties";

    public static final String SYSTEM_PROP_PREFIX = "sysprop.";

    /**
     * Built eagerly when the class loads, so the file is read once and load errors are logged
     * instead of being thrown to callers.
     */
    private static final LibUpdateConfig INSTANCE = new LibUpdateConfig();

    private final Properties props = new Properties();

    /**
     * Null only when the version config could not be loaded; persist checks this to skip writing.
     */
    private final File configFile;

    private LibUpdateConfig() {

        // Locate the user folder through the version configuration
        final VersionConfig config;
        try {
            config = VersionUtil.loadVersionConfig();
        } catch (ConfigurationException e) {
            LOG.log(Level.SEVERE, "Failed to version config, assume empty config", e);
            this.configFile = null;
            return;
        }

        final File configFile = new File(new File(OsUtil.getUserHome(), config.getUserFolder()), CONFIG_FILENAME);
        this.configFile = configFile;

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(configFile));
            props.load(bis);
        } catch (FileNotFoundException e) {
            // A missing file is expected before anything was registered, so it is logged only at
            // fine level.
            LOG.fine("No config file accessible at " + configFile.getAbsolutePath() + ", assume empty config (" + e
                .getMessage() + ")");
            return;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Failed to read config file at " + configFile.getAbsolutePath()
                    + " assume empty config", e);
            return;
        } finally {
            IOUtils.closeQuietly(bis);
        }
        LOG.fine("Loaded configuration from " + configFile.getAbsolutePath() + " (" + props.size() + " entries)");

    }

    void applySystemProperties() {
        // Properties methods lock this same object, so holding its monitor keeps register and
        // unregister calls from changing the map while it is being iterated.
        synchronized (this.props) {
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                assert entry.getKey() instanceof String && entry.getValue() instanceof String:
                        "Compromised properties";

                String key = (String) entry.getKey();
                if (key.startsWith(SYSTEM_PROP_PREFIX)) {
                    // For example "sysprop.http.proxyHost" yields "http.proxyHost"; a bare
                    // "sysprop." leaves an empty name, which System.setProperty would reject, so
                    // it is skipped.
                    String systemKey = key.substring(SYSTEM_PROP_PREFIX.length());
                    if (systemKey.isEmpty()) {
                        LOG.warning("Ignoring empty system key");
                        continue;
                    }

                    System.setProperty(systemKey, (String) entry.getValue());
                }
            }
        }
    }

    public static LibUpdateConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the given System-property in the configuration that will be read again at the next startup
     * @param key    not-null non-empty
     * @param value  not-null
     * @return the previous value
     */
    public String registerSystemProperty(String key, String value) {
        if (key == null) {
            throw new NullPointerException("Key cannot be null");
        }
        if (key.isEmpty()) {
            throw new IllegalArgumentException("Key cannot be empty");
        }
        if (value == null) {
            throw new NullPointerException("Value cannot be null");
        }

        // The prefix is added so applySystemProperties picks the entry up on the next start; the
        // result is null when the key was not set before.
        final String result = (String) props.setProperty(SYSTEM_PROP_PREFIX + key, value);

        // A write failure is only logged, so the in-memory change stands either way.
        persist();

        LOG.finer("Registered system property: [" + key + "=" + value + "] (previous value: '" + result + "'");

        return result;
    }

    /**
     * Deletes the given System-property from the configuration
     * @param key not-null non-empty
     * @return the previous Value
     */
    public String unregisterSystemProperty(String key) {
        if (key == null) {
            throw new NullPointerException("Key cannot be null");
        }
        if (key.isEmpty()) {
            throw new IllegalArgumentException("Key cannot be empty");
        }

        // Removing an absent key returns null and still rewrites the file.
        final String result = (String) props.remove(SYSTEM_PROP_PREFIX + key);

        LOG.finer("Unregistered system property: " + key + " (was: " + result + ")");

        persist();

        return result;
    }

    private void persist() {
        if (configFile == null) {
            // no config at all
            return;
        }

        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates the file, and store writes every entry held in props,
            // including keys without the prefix that were loaded at startup.
            bos = new BufferedOutputStream(new FileOutputStream(configFile));
            props.store(bos, "Lib-update configuration file");
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Failed to persist configuration file", e);
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }
}
