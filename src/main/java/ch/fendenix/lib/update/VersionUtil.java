package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.ConfigurationException;
import ch.fendenix.lib.update.xjc.ObjectFactory;
import ch.fendenix.lib.update.xjc.UpdateSite;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.File;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the XML version configuration and update-site files.
 */
public final class VersionUtil
{

	/**
	 * File name of the version configuration inside the application folder (and inside an update folder).
	 */
	public static final String VERSION_CONFIG_FNAME = "version.xml";

	private static JAXBContext jaxbContext;

	private VersionUtil() {
		// no external construction
	}

	/**
	 * Loads the version configuration of the installed application, whose folder is the working directory.
	 */
	@Nonnull
	public static VersionConfig loadVersionConfig() throws ConfigurationException {
		return loadVersionConfig(new File(System.getProperty("user.dir")));
	}

	/**
	 * Loads the version configuration file of the given folder.
	 *
	 * @throws ConfigurationException if the file is missing, unreadable or invalid.
	 */
	@Nonnull
	public static VersionConfig loadVersionConfig(@Nonnull File dir) throws ConfigurationException {
		File configFile = new File(dir, VERSION_CONFIG_FNAME);
		try {
			// A document with another root element fails the cast and is refused as well.
			return (VersionConfig) getContext().createUnmarshaller().unmarshal(configFile);
		} catch (JAXBException | RuntimeException e) {
			throw new ConfigurationException("Cannot read version configuration " + configFile.getAbsolutePath(), e);
		}
	}

	/**
	 * Loads the update-site description from the given stream.
	 *
	 * @throws ConfigurationException if the content is invalid.
	 */
	@Nonnull
	public static UpdateSite loadUpdateSite(@Nonnull InputStream is) throws ConfigurationException {
		try {
			return (UpdateSite) getContext().createUnmarshaller().unmarshal(is);
		} catch (JAXBException | RuntimeException e) {
			throw new ConfigurationException("Cannot read update site", e);
		}
	}

	public static boolean isBlank(@Nullable String s) {
		return s == null || s.trim().isEmpty();
	}

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
		}
		return jaxbContext;
	}
}
