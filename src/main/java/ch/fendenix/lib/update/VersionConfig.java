/*
 * Parses a line-oriented version descriptor from a stream into an immutable record holding a
 * version string, a main class name and a class path of file URLs. The Scanner splits the input
 * into lines, and each line is a '#' comment, a key=value setting or a class-path file entry with
 * optional flags. Flag lists pass through filterFlag, where ClassPathFlag constants drop entries
 * tied to the other JVM bitness. Version and mainClass are required, and load rejects input
 * lacking either.
 */
package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.IllegalSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class VersionConfig {
    private static Logger LOG = Logger.getLogger(Launcher.class.getName());

    private static enum Keyword {
        VERSION, VERSIONBARCODE, MAINCLASS
    }

    /**
     * Each constant's filter returns true when the running JVM does not fit it, which means the
     * entry is to be skipped.
     */
    private static enum ClassPathFlag {
        ONLY_32_JVM {
            @Override
            boolean filter() {
                return !OsUtil.isArch32();
            }
        },
        ONLY_64_JVM {
            @Override
            boolean filter() {
                return !OsUtil.isArch64();
            }
        };

        abstract boolean filter();
    }

    private static final Pattern KEYWORD_PTN = Pattern.compile("(\\w+)=(.*)");
    /**
     * Splits an entry such as lib/x.jar;ONLY_64_JVM into the path lib/x.jar and the flag list
     * ONLY_64_JVM; without a semicolon suffix the flag group is null.
     */
    private static final Pattern CP_ENTRY_PTN = Pattern.compile("(.*?)(?:;([\\w\\s,]*))?");
    private static final Pattern COMMENT_PTN = Pattern.compile("#.*");
    /**
     * Because surrounding whitespace is part of the delimiter, tokens arrive trimmed and runs of
     * blank lines collapse into a single delimiter.
     */
    private static final Pattern SCN_DELIMITER_PTN = Pattern.compile("\\s*\n\\s*");

    private static final String FLAG_DELIMITER = ",";

    private final String mainClass;
    private final String version;
    private final List<URL> classPath;

    private VersionConfig(String version, List<URL> classPath, String mainClass) {
        assert version != null && classPath != null && mainClass != null;

        this.version = version;
        // The getter hands out this read-only view, so callers cannot alter the class path.
        this.classPath = Collections.unmodifiableList(classPath);
        this.mainClass = mainClass;
    }

    public String getVersion() {
        return version;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List<URL> getClassPath() {
        return classPath;
    }

    /**
     * Throws IllegalSyntaxException for an unknown keyword or flag and when version or mainClass
     * is absent; a repeated keyword keeps its last value.
     */
    public static VersionConfig load(InputStream stream) throws IOException {
        String version = null;
        String mainClass = null;
        List<URL> classPath = new ArrayList<URL>();

        Scanner scn = new Scanner(stream);
        scn.useDelimiter(SCN_DELIMITER_PTN);

        int crtLine = 1;
        while (scn.hasNext()) {
            if (!scn.hasNext(COMMENT_PTN)) {
                /* check for keyword */
                if (scn.hasNext(KEYWORD_PTN)) {
                    // Reads the match made by the hasNext check above, which does not consume the
                    // token.
                    MatchResult m = scn.match();
                    String keywordStr = m.group(1);
                    String value = m.group(2);
                    Keyword k;
                    try {
                        // Keywords are case-insensitive: version=1.2 yields VERSION with the value
                        // 1.2.
                        k = Keyword.valueOf(keywordStr.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        throw new IllegalSyntaxException(crtLine, "unrecognized keyword - " + keywordStr, e);
                    }
                    switch (k) {
                    case VERSION:
                        version = value;
                        break;
                    case MAINCLASS:
                        mainClass = value;
                        break;
                    default:
                        assert false;
                        break;
                    }
                }
                /* try to match line as class-path entry */
                else if (scn.hasNext(CP_ENTRY_PTN)) {
                    MatchResult m = scn.match();
                    String filePath = m.group(1);
                    String flags = m.group(2);

                    // Entries removed by their flags are skipped silently.
                    if (!filterFlag(flags, crtLine)) {
                        File f = new File(filePath);
                        if (f.exists()) {
                            LOG.fine("Adding existing file " + f.getAbsolutePath() + " on classpath.");
                        } else {
                            LOG.warning("Adding non-existing file " + f.getAbsolutePath() + " on classpath.");
                        }
                        // A missing file is only logged at warning level and still goes on the
                        // class path as a file URL.
                        classPath.add(f.toURI().toURL());
                    }
                }
                /* any other non-comment line is illegal */
                else {
                    throw new IllegalSyntaxException(crtLine, scn.next());
                }
            }
            crtLine++;
            // Consumes the token that every branch above only peeked at; without this the loop
            // would keep examining the same token.
            scn.next();
        }

        if (version == null)
            throw new IllegalSyntaxException("Missing required value: version");
        if (mainClass == null)
            throw new IllegalSyntaxException("Missing required value: mainClass");

        return new VersionConfig(version, classPath, mainClass);
    }

    private static boolean filterFlag(String flagsStr, int crtLine) {
        // Having no flag list means the entry applies to every JVM.
        if (flagsStr == null)
            return false;

        String[] flags = flagsStr.split(FLAG_DELIMITER);
        for (String flag : flags) {
            flag = flag.trim().toUpperCase();
            // Empty pieces, such as those left by a trailing comma, are ignored.
            if (flag.length() == 0)
                continue;

            ClassPathFlag cpFlag;
            try {
                cpFlag = ClassPathFlag.valueOf(flag);
            } catch (IllegalArgumentException e) {
                throw new IllegalSyntaxException(crtLine, "unrecognized class-path flag - " + flag, e);
            }
            // The first flag whose filter returns true excludes the entry, and any flags after it
            // are neither checked nor validated.
            if (cpFlag.filter())
                return true;
        }
        return false;
    }
}
