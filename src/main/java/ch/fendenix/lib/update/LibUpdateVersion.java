/*
 * Represents a three-part numeric version such as 1.2.3 and orders versions part by part. parse
 * strips an optional "-SNAPSHOT" suffix, splits on dots and requires exactly three non-negative
 * integers. getCurrentVersion reads the "version" key from the Maven pom.properties on the
 * classpath and parses it, turning every failure into IllegalStateException. The snapshot marker
 * is dropped, so 1.2.3-SNAPSHOT and 1.2.3 compare equal and print the same.
 */
package ch.fendenix.lib.update;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Utility class representing the version-number (#.#.#) of an instance of lib-update
 *
 */
public class LibUpdateVersion implements Comparable<LibUpdateVersion> {

    private static final String MAVEN_PROP_FILE_RES = "/META-INF/maven/ch.fendenix.lib/fendenix-lib-update/pom.properties";

    private static final String SNAPSHOT_SUFFIX = "-SNAPSHOT";

    private static final String VERSION_DELIMITER = ".";

    private static final Pattern VERSION_DELIMITER_PTN = Pattern.compile(Pattern.quote(VERSION_DELIMITER));

    private static final int VERSION_TOKEN_COUNT = 3;

    /**
     * Always holds exactly three non-null values, since parse is the only caller of the
     * constructor.
     */
    private final Integer[] versionArray;

    private LibUpdateVersion(Integer[] versionArray) {
        assert versionArray != null;

        // Copied so the instance keeps its own array.
        this.versionArray = Arrays.copyOf(versionArray, versionArray.length);
    }

    /**
     * Reads the version number from pom.properties thats shipped inside the lib-updater artifact
     * @return the version-number, never null
     */
    public static LibUpdateVersion getCurrentVersion() {
        // Reads and parses the resource again on every call; nothing is cached.
        return resolveCurrentVersion();
    }

    private static LibUpdateVersion resolveCurrentVersion() {

        final InputStream mavenProps = LibUpdateVersion.class.getResourceAsStream(MAVEN_PROP_FILE_RES);
        if (mavenProps == null) {
            throw new IllegalStateException("Cannot locate maven properties file");
        }

        final String versionString;
        try {
            Properties props = new Properties();
            props.load(mavenProps);
            versionString = props.getProperty("version");
            if (versionString == null) {
                // Thrown inside the try but not caught by the IOException handler, so it reaches
                // the caller while finally still closes the stream.
                throw new IllegalStateException("Cannot find version poperty in maven properties file");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to parse maven properties file", e);
        } finally {
            IOUtils.closeQuietly(mavenProps);
        }

        try {
            return parse(versionString);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Failed to parse maven artifact version", e);
        }
    }

    /**
     * Attempts to parse the given String and interpret it as a version number.
     * The Version String can have an optional "-SNAPSHOT"-suffix that will be stripped
     * @param version  not-null following expressin in regex-Syntax: "\\d+\\.\\d+\\.\\d+(-SNAPSHOT)?"
     * @return  the resolved version
     */
    public static LibUpdateVersion parse(String version) {
        if (version == null) {
            throw new NullPointerException("Version string cannot be null");
        }

        // Remove the SNAPSHOT-Suffix so the String can be parsed very easily
        if (version.endsWith(SNAPSHOT_SUFFIX)) {
            assert version.length() - SNAPSHOT_SUFFIX.length() > 0;
            // For "1.2.3-SNAPSHOT" this leaves "1.2.3"; a string of only "-SNAPSHOT" leaves "",
            // which splits into one token and is rejected below.
            version = version.substring(0, version.length() - SNAPSHOT_SUFFIX.length());
        }

        final String[] versionTokens = VERSION_DELIMITER_PTN.split(version);

        if (versionTokens.length != VERSION_TOKEN_COUNT) {
            throw new IllegalArgumentException("Invalid token count in version string: " + Arrays.toString
                (versionTokens));
        }

        final Integer[] versionArray = new Integer[VERSION_TOKEN_COUNT];
        for (int i = 0; i < versionArray.length; ++i) {
            try {
                // Values beyond the int range, such as "99999999999", throw NumberFormatException
                // and are rethrown as IllegalArgumentException with the cause.
                Integer val = Integer.valueOf(versionTokens[i]);
                // "1.-2.3" parses -2 here and is rejected, so every part is zero or greater.
                if (val < 0) {
                    throw new IllegalArgumentException("Version numbers must be positive: " + Arrays.toString
                        (versionTokens));
                } else {
                    versionArray[i] = val;
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid number token in version string: " + Arrays.toString
                    (versionTokens), e);
            }
        }

        return new LibUpdateVersion(versionArray);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (Integer i : versionArray) {
            // The delimiter goes before every part but the first, giving "1.2.3" with no suffix.
            if (sb.length() > 0) {
                sb.append(VERSION_DELIMITER);
            }
            sb.append(i);
        }
        return sb.toString();
    }

    @Override
    public int compareTo(LibUpdateVersion o) {
        if (o == null) {
            throw new NullPointerException();
        }

        for (int i = 0; i < versionArray.length; ++i) {
            // Compares numbers, not text: 1.10.0 against 1.9.5 stops at the second part with 10 >
            // 9 and returns a positive value.
            final int res = versionArray[i].compareTo(o.versionArray[i]);
            if (res != 0) {
                return res;
            }
        }

        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LibUpdateVersion)) {
            return false;
        }

        LibUpdateVersion that = (LibUpdateVersion) o;
        // Relies on compareTo so equality matches the ordering; hashCode hashes the same three
        // values, so equal versions hash alike.
        return compareTo(that) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(versionArray);
    }
}
