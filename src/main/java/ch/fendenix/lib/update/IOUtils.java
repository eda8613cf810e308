package ch.fendenix.lib.update;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utility class for handling I/O issues.
 */
public final class IOUtils {
	private static final Logger LOG = Logger.getLogger(IOUtils.class.getName());
	/**
	 * The lazy middle group leaves all leading and trailing slashes to the outer groups. For
	 * example, "/lib/a/" gives "lib/a" and "/" gives "". The pattern matches every string.
	 */
	private static final Pattern ZIP_ENTRY_NAME_PTN = Pattern.compile("(/*)(.*?)(/*)");

	private IOUtils() {
		// no external construction
	}

	/**
	 * Copies all files of a directory to another directory, recursively.
	 *
	 * @param srcDir  a valid directory.
	 * @param destDir Wanted copy directory
	 */
	public static void copyDirectory(File srcDir, File destDir) throws IOException {
		if (srcDir == null || destDir == null) {
			throw new NullPointerException("invalid null argument");
		}

		if (srcDir.isDirectory()) {
			if (!destDir.exists()) {
				// A failed mkdirs is only logged and the copy goes on.
				if (!destDir.mkdirs()) {
					LOG.warning("Creating target directory: " + destDir.getAbsolutePath() + " unsucessful.");
				}
			}
			String[] children = srcDir.list();
			// list() returns null on an I/O error; this turns that into a NullPointerException.
			Objects.requireNonNull(children);
			for (String element : children) {
				copyDirectory(new File(srcDir, element), new File(destDir, element));
			}
		} else {
			// A source that is not a directory is copied as a single file, even at the top level.
			copyFile(srcDir, destDir);
		}
	}

	/**
	 * Copies a file to a new location.
	 *
	 * @param src  src file
	 * @param dest dest file
	 */
	public static void copyFile(File src, File dest) throws IOException {
		if (src == null || dest == null) {
			throw new NullPointerException("invalid null argument");
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		copy(in, out);
		LOG.info("Copied " + src.getAbsolutePath() + " to " + dest.getAbsolutePath());
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		if (in == null || out == null) {
			throw new NullPointerException("invalid null argument");
		}
		try {
			byte[] buf = new byte[8196];
			int len;
			// Stops when read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			out.flush();
			// A ZipInputStream only has its current entry closed, so the caller can read the next
			// entry. Any other input stream is closed.
			if (in instanceof ZipInputStream) {
				((ZipInputStream) in).closeEntry();
			} else {
				closeQuietly(in);
			}
			// A zip output stream gets its entry finished before the stream itself is closed.
			if (out instanceof ZipOutputStream) {
				((ZipOutputStream) out).closeEntry();
			}
			closeQuietly(out);
		}
	}

	/**
	 * Deletes a directory recursively. Deletes all files, including hidden files
	 * and links without warning!
	 *
	 * @param f Directory/File to delete.
	 */
	public static boolean deleteFileOrDirectory(File f) {
		if (f == null) {
			throw new NullPointerException("input file cannot be null");
		}

		if (f.isDirectory()) {
			File[] childs = f.listFiles();
			// Checked only with assertions enabled. Otherwise a null listing throws in the loop.
			assert childs != null;
			for (File child : childs) {
				deleteFileOrDirectory(child);
			}
		}
		// Reports only the result for f. If a child could not be deleted, deleting a non-empty
		// directory returns false.
		return f.delete();
	}

	/**
	 * Closes specified <code>Closeable</code>, logging its exceptions as warnings.
	 *
	 * @param c The closeable to close, may be <code>null</code>.
	 */
	public static void closeQuietly(@Nullable Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LOG.log(Level.WARNING, "Error closing", e);
			}
		}
	}

	/**
	 * Convenient method to close a jar file.
	 *
	 * @param jf Jar file to close or null when nothing is to be cloosed
	 */
	public static void closeQuietly(JarFile jf) {
		// Close errors are dropped without logging, unlike the Closeable overload.
		if (jf != null) {
			try {
				jf.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Marks the file as executable.
	 * Will invoke external command <code>chmod +x <file></code>.
	 *
	 * @param f File to cook
	 * @return execution result
	 */
	public static boolean markExecutable(File f) {
		if (f == null) {
			throw new NullPointerException("input file cannot be null");
		}
		// Windows has no execute bit, so success is reported without running chmod.
		if (OsUtil.isOsWindows()) {
			return true;
		}
		try {
			Process p = Runtime.getRuntime().exec(new String[]{"chmod", "+x", f.getAbsolutePath()});
			// Waits for chmod to finish; only exit code 0 counts as success.
			int code = p.waitFor();
			if (code == 0) {
				return true;
			} else {
				LOG.severe("chmod returned non-zero error code: " + code);
				return false;
			}
		} catch (InterruptedException e) {
			LOG.log(Level.INFO, "Current thread interrupted", e);
			Thread.currentThread().interrupt();
			return false;
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "Failed to invoke chmod, execution may fail", e);
			return false;
		}
	}

	/**
	 * Unzips the given file into the given target location.
	 * <p>Content of the <code>entryName</code> will be unzipped to a directory specified by
	 * <code>targetDir</code>, which means that given <code>entryName</code> must be a directory.
	 * Note that if the given <code>entryName</code> identifies
	 * an existing file in the given archive, then its content will be unzipped in the given
	 * <code>targetDir</code>, which also means that <code>targetDir</code> variable will be interpreted
	 * as a file name.</p>
	 * <p>An entry name will be not be prefixed/suffixed with slashes, moreover
	 * a single slash will be silently converted to an empty string (root entry).
	 * So both "" and "/" represent a root entry.</p>
	 *
	 * @param zipFile   - zip file to unzip
	 * @param entryName - zip entry to unzip
	 * @param targetDir - target directory relative to which the zip entry should be unpacked
	 */
	public static void unzip(File zipFile, String entryName, File targetDir) throws IOException {
		if (zipFile == null) {
			throw new NullPointerException("zip file cannot be null");
		}
		if (entryName == null) {
			throw new NullPointerException("entry name cannot be null");
		}
		if (targetDir == null) {
			throw new NullPointerException("output file cannot be null");
		}
		Matcher m = ZIP_ENTRY_NAME_PTN.matcher(entryName);
		if (!m.matches()) {
			// Unreachable in practice, since the pattern matches any string.
			assert false : "Zip entry name regex is expected to match any string.";
			throw new IOException("Cannot parse entry name: " + entryName);
		}
		entryName = m.group(2);
		ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		boolean subDirectoryFound = false;
		boolean contentFound = false;
		FileOutputStream fos = null;
		try {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				// normalize entry name, remove all slashes from the beginning and end of the entry name
				m = ZIP_ENTRY_NAME_PTN.matcher(entry.getName());
				if (!m.matches()) {
					assert false : "Zip entry name regex is expected to match any string.";
					throw new IOException("Failed to parse zip entry name: " + entry.getName());
				}
				String currentEntryName = m.group(2);
				// An empty entry name, meaning the root, selects every entry in the archive.
				if (!currentEntryName.startsWith(entryName)) {
					// skip entry if it is not the one we are looking for
					continue;
				}
				contentFound = true;
				if (entry.isDirectory()) {
					// directory to unzip found
					//TODO should we propagate returned boolean value of the mkdir[s] calls?
					resolveEntry(targetDir, currentEntryName).mkdirs();
					subDirectoryFound = true;
					continue;
				}
				// file entry to unzip found now
				File targetParent = targetDir.getParentFile();
				if (targetParent != null) {
					// given target dir - file name
					//TODO should we propagate returned boolean value of the mkdirs call?
					targetParent.mkdirs();
				}
				// A nested file keeps its full entry name under targetDir. With entry "lib",
				// "lib/a.txt" goes to targetDir/lib/a.txt.
				if (!currentEntryName.equals(entryName)) {
					// nested file entry of a directory
					fos = new FileOutputStream(resolveEntry(targetDir, currentEntryName));
					// copy closes only the current entry of zipStream, so the loop can go on. It
					// does close fos.
					copy(zipStream, fos);
				} else {
					// simple file entry to unzip
					if (subDirectoryFound) {
						LOG.warning("Inconsistent archive state: file entry with sub-directory, troubles ahead.");
					}
					fos = new FileOutputStream(resolveEntry(targetDir, entryName));
					copy(zipStream, fos);
					// An exact file match means entryName names a single file, so the scan ends
					// here.
					break;
				}
			}
			if (!contentFound) {
				// Thrown only when no entry had the prefix. The exception is unchecked.
				throw new NoSuchElementException(entryName);
			}
		} finally {
			// Each copy already closed its output; closing it again here has no effect.
			closeQuietly(fos);
			closeQuietly(zipStream);
		}
	}

	/**
	 * Resolves a zip entry name against the target directory, rejecting names that lead outside of it.
	 */
	private static File resolveEntry(File targetDir, String name) throws IOException {
		File f = new File(targetDir, name);
		String base = targetDir.getCanonicalPath();
		String path = f.getCanonicalPath();
		// Avoids a doubled separator when the base already ends with one, such as the filesystem
		// root.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Canonical paths resolve ".." and links, so "../x" is rejected. The appended separator
		// keeps "/tmp/out" from accepting "/tmp/outside".
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside of target directory: " + name);
		}
		return f;
	}

	/**
	 * Check whether <code>parent</code> directory contains <code>child</code>.
	 *
	 * @param parent - parent directory
	 * @param child  - child directory
	 * @return true if parent directory contains child, false if not
	 */
	public static boolean isParentDir(File parent, File child) throws IOException {
		if (parent == null || child == null) {
			throw new NullPointerException("Parent and child directory must be non-null");
		}
		String parentCPath = parent.getCanonicalPath();
		String childCPath = child.getCanonicalPath();
		if (OsUtil.isOsWindows()) {
			// on Windows OS paths are case-insensitive
			parentCPath = parentCPath.toLowerCase();
			childCPath = childCPath.toLowerCase();
		}
		// Equal paths also return true. The appended separator keeps "/opt/app" from containing
		// "/opt/app-data".
		String prefix = parentCPath.endsWith(File.separator) ? parentCPath : parentCPath + File.separator;
		return childCPath.equals(parentCPath) || childCPath.startsWith(prefix);
	}

	/**
	 * Reads input stream content into byte array.
	 *
	 * @param is Input stream to read.
	 * @return Byte array with stream content.
	 */
	public static byte[] readFully(@Nonnull InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[16 * 1024];
		int nRead;
		// Reads to end of stream but leaves closing is to the caller.
		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}
		buffer.flush();
		return buffer.toByteArray();
	}

	/**
	 * Parses URL address.
	 *
	 * @param url Address to parse.
	 * @return Parsed URL.
	 * @throws IllegalArgumentException Thrown when the given address is malformed.
	 */
	public static URL parseURL(@Nonnull String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			// Converts the checked exception into an unchecked one.
			throw new IllegalArgumentException("Illegal URL: " + url, e);
		}
	}

	/**
	 * Extends the given URL with an extension part.
	 * <p>
	 * E.g. being given a URL with path: <code>http://site.example/path/file.xml</code> and
	 * extension: "-a.txt" this method should return URL with path:
	 * <code>http://site.example/path/file.xml-a.txt</code>.
	 * </p>
	 *
	 * @param url       Base URL.
	 * @param extension URL extension.
	 * @return Extended URL
	 * @throws NullPointerException if one of the arguments is <code>null</code>.
	 */
	public static URL extendURL(@Nonnull URL url, @Nonnull String extension) {

		Objects.requireNonNull(url);
		Objects.requireNonNull(extension);

		try {
			return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile() + extension);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Cannot extend URL " + url + " with: " + extension, e);

		}
	}
}
