package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.CauseType;
import ch.fendenix.lib.update.exception.UpdateFailureException;
import ch.fendenix.lib.update.xjc.Description;
import ch.fendenix.lib.update.xjc.LocalizedText;
import ch.fendenix.lib.update.xjc.Version;
import ch.fendenix.lib.update.xjc.VersionProperties;
import ch.fendenix.lib.update.xjc.VersionProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple helper bean defining all data we have for a version.
 */
public class UpdateVersion implements Comparable<UpdateVersion> {

	/**
	 * Turns Java locale strings into the lang attribute form, for example "de_CH" into "de-CH".
	 */
	private static final Pattern UNDERSCORES_PATTERN = Pattern.compile("_");

	@Nonnull
	private final VersionNumber versionNumber;

	/**
	 * XML version definition, <code>null</code> when this object was only used for comparison.
	 */
	@Nullable
	private final Version xmlDefinition;

	/**
	 * Package-private. A null XML definition is used for probe versions passed to set range
	 * queries, which compare only the number.
	 */
	UpdateVersion(@Nonnull VersionNumber versionNumber, @Nullable Version xmlDefinition) {
		this.versionNumber = Objects.requireNonNull(versionNumber);
		this.xmlDefinition = xmlDefinition;
	}

	@Nonnull
	static UpdateVersion load(Version xmlDefinition)
		throws UpdateFailureException {
		Objects.requireNonNull(xmlDefinition, "XML definition cannot be null.");

		String version = xmlDefinition.getNumber();
		try {
			// Any runtime failure while parsing is reported as a server-side update failure that
			// names the bad version text.
			return new UpdateVersion(VersionNumber.parse(version), xmlDefinition);
		} catch (RuntimeException e) {
			throw new UpdateFailureException(
				CauseType.SERVER,
				"Unparsable version in update-site: " + version,
				e);
		}
	}

	@Nonnull
	public VersionNumber getVersionNumber() {
		return versionNumber;
	}

	/**
	 * Retrieves the value of the property specified with the given key for this version, if any. Such properties are
	 * optionally set in the XML file with the <code>properties/property</code> element.
	 *
	 * @param key the key of the property we want to lookup.
	 * @return The property value for this version and this key if the property has been set.
	 */
	@Nullable
	public String getProperty(@Nonnull String key) {
		Objects.requireNonNull(key, "Property key cannot be null.");

		// Unlike getDescription(), a probe version without an XML definition makes this throw
		// instead of returning null.
		Objects.requireNonNull(
			xmlDefinition,
			"UpdateVersion initialized incorrectly with xmlDefinition=null");
		VersionProperties properties = xmlDefinition.getProperties();
		if (properties == null) {
			return null;
		}

		// If a key appears more than once, the first property wins.
		for (VersionProperty property : properties.getProperties()) {
			if (key.equals(property.getKey())) {
				return property.getValue();
			}
		}
		return null;
	}

	/**
	 * Provides the description for the given language, or the description without language if it is not possible to
	 * find one for the given language.
	 *
	 * @param locale Which language we want the description for, may be {@link Locale#ROOT} for the default one,
	 *               may typically be <code>Locale.getDefault()</code>.
	 * @return A description for the given language if any set (fallback to a description with default language if not),
	 * <code>null</code> otherwise.
	 */
	@Nullable
	public String getDescription(@Nonnull Locale locale) {
		Objects.requireNonNull(locale, "Locale cannot be null.");
		if (xmlDefinition == null) {
			return null;
		}

		Description description = xmlDefinition.getDescription();
		if (description == null) {
			return null;
		}

		List<LocalizedText> descriptionTexts = description.getTexts();
		if (descriptionTexts == null) {
			return null;
		}

		// the lang attribute is expected in the format xx-XX or xx (xx=language, XX=country)
		String language = UNDERSCORES_PATTERN.matcher(locale.toString()).replaceAll("-");
		String noLanguageKey = "";
		Map<String, LocalizedText> texts = new HashMap<>();
		for (LocalizedText lt : descriptionTexts) {
			// we store no-language texts with a special key
			String key = (lt.getLang() == null) ? noLanguageKey : lt.getLang();
			// If several texts share the same language, or several have none, the last one in the
			// XML replaces the earlier ones.
			texts.put(key, lt);
		}
		LocalizedText bestMatch = texts.get(language);
		if (bestMatch == null) {
			// No description for current language so fallback to the no-language one
			bestMatch = texts.get(noLanguageKey);
		}
		return (bestMatch != null) ? bestMatch.getValue() : null;
	}

	/**
	 * @return the xmlDefinition
	 */
	@Nullable
	Version getXmlDefinition() {
		return xmlDefinition;
	}

	/**
	 * compareTo, equals and hashCode all use only the version number. This keeps them consistent
	 * for the TreeSet in UpdateManager and lets probe versions find real ones.
	 */
	@Override
	public int compareTo(@Nonnull UpdateVersion o) {
		return versionNumber.compareTo(o.versionNumber);
	}

	@Override
	@Nonnull
	public String toString() {
		return versionNumber.toString();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj instanceof UpdateVersion) {
			UpdateVersion that = (UpdateVersion) obj;
			return this.versionNumber.equals(that.versionNumber);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return versionNumber.hashCode();
	}
}
