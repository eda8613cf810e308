package ch.fendenix.lib.update;

import ch.fendenix.lib.update.exception.CauseType;
import ch.fendenix.lib.update.exception.CommunicationException;
import ch.fendenix.lib.update.exception.ConfigurationException;
import ch.fendenix.lib.update.exception.UpdateFailureException;
import ch.fendenix.lib.update.type.ArchiveItem;
import ch.fendenix.lib.update.type.DownloadableItem;
import ch.fendenix.lib.update.type.FileItem;
import ch.fendenix.lib.update.type.Item;
import ch.fendenix.lib.update.xjc.Delete;
import ch.fendenix.lib.update.xjc.UpdateSite;
import ch.fendenix.lib.update.xjc.Version;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLHandshakeException;

/**
 * Core class implementing the update procedure.
 * <p>
 * The given UpdateProvider must be inspected for available updates, which will be shown as UpdateVersion objects.
 * Also the information if an update is available can be inspected. If an update is available, the update procedure can
 * be started and will be performed with available data in the object, until the required version to be updated to is
 * reached.
 */
public class UpdateManager
{

	private static final Logger LOG = Logger.getLogger(UpdateManager.class.getName());

	/**
	 * Filename of the list of files to be deleted, either from "delete" elements or potentially part of a
	 * downloadable archive.
	 */
	public static final String CLEAN_LIST_FNAME = "clean-list.txt";

	public static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Separates leading and trailing slashes from the path element in between.
	 */
	private static final Pattern PATH_PTN = Pattern.compile("(/*)(.*?)(/*)");

	/**
	 * Splits a path into its elements.
	 */
	private static final Pattern SEPARATOR_PTN = Pattern.compile("[/\\\\]");

	@Nonnull
	private final UpdateProvider updateProvider;

	private final NavigableSet<UpdateVersion> updateVersions;

	private final VersionConfig versionConfig;

	private final VersionNumber localVersion;

	@Nonnull
	private final List<IProgressListener> progressListeners = new CopyOnWriteArrayList<>();

	/**
	 * Update manager initializer. Should call the openUpdateSite instead.
	 */
	private UpdateManager(
		@Nonnull UpdateProvider updateProvider,
		NavigableSet<UpdateVersion> updateVersions,
		VersionConfig versionConfig,
		VersionNumber localVersion) {
		this.updateProvider = Objects.requireNonNull(updateProvider, "update provider cannot be null");
		this.updateVersions = updateVersions;
		this.versionConfig = versionConfig;
		this.localVersion = localVersion;
	}

	/**
	 * @param updateProvider an instance of the UpdateProvider containing all required information about the update
	 *                       site and thus defining from where the update will be done.
	 * @throws UpdateFailureException if the loading fails because of an incorrect update-site configuration.
	 */
	@SuppressWarnings("RedundantThrows")
	public static UpdateManager openUpdateSite(@Nonnull UpdateProvider updateProvider)
		throws UpdateFailureException, CommunicationException, ConfigurationException {
		Objects.requireNonNull(updateProvider);

		VersionConfig versionConfig = VersionUtil.loadVersionConfig();
		VersionNumber localVersion = VersionNumber.parse(versionConfig.getVersion());

		// Get the update-site.xml file from the update provider
		UpdateSite updateSite;
		try (InputStream is = updateProvider.getUpdateSite()) {
			updateSite = VersionUtil.loadUpdateSite(is);
		} catch (ConfigurationException e) {
			throw new UpdateFailureException(CauseType.SERVER, "Failed to parse update site configuration", e);
		} catch (SSLHandshakeException ssl) {
			throw new UpdateFailureException(
				CauseType.SERVER,
				"Could not establish SSL connection. Remote certificate invalid?",
				ssl);
		} catch (IOException e) {
			throw new CommunicationException(e.getMessage(), e);
		}

		// Check that the update-site and locale app name matches
		String localeAppName = versionConfig.getAppName();
		String updateSiteAppName = updateSite.getAppName();
		// The names must match exactly, case included. Otherwise updates published for another
		// application would be applied here.
		if (!localeAppName.equals(updateSiteAppName)) {
			throw new UpdateFailureException(
				CauseType.SERVER,
				"Mismatch between locale application name (" + localeAppName
					+ ") and update site application name ("
					+ updateSiteAppName
					+ ")");
		}

		// Load the UpdateVersion objects ordered, based on version number and we check there is no duplicate
		List<Version> versions = updateSite.getVersions();
		// UpdateVersion compares and tests equality on the version number only. So add() returns
		// false for a second entry with the same number, even if its XML content differs.
		NavigableSet<UpdateVersion> updateVersions = new TreeSet<>();
		for (Version version : versions) {
			if (!updateVersions.add(UpdateVersion.load(version))) {
				throw new UpdateFailureException(
					CauseType.SERVER,
					"Duplicate version number in update-site: " + version.getNumber());
			}
		}

		// The unmodifiable view lets getAvailableVersions() and the tail and sub sets taken from
		// it be handed out without copying.
		return new UpdateManager(updateProvider, Collections.unmodifiableNavigableSet(updateVersions), versionConfig, localVersion);
	}

	/**
	 * @return <code>true</code> if an {@link UpdateVersion update version} was found and has a newer version number
	 * than the {@link VersionUtil#loadVersionConfig() local version} application version,
	 * <code>false</code> otherwise.
	 */
	public boolean isUpdateAvailable() {
		// last() throws NoSuchElementException on an empty set, hence the explicit empty check.
		UpdateVersion lastVersion = updateVersions.isEmpty() ? null : updateVersions.last();
		if (lastVersion == null) {
			LOG.info("No version defined in update-site.");
			return false;
		}

		int compare = localVersion.compareTo(lastVersion.getVersionNumber());
		if (compare < 0) {
			LOG.info("An update is available, current: " + localVersion + ", target: " + lastVersion);
			return true;
		} else if (compare == 0) {
			LOG.info("No update to apply: already at the latest version");
			return false;
		} else {
			assert compare > 0;
			LOG.warning("Locale version " + localVersion + " greater than latest update " + lastVersion);
			return false;
		}
	}

	/**
	 * @return a read-only NavigableSet of available versions. Can be used to display all the versions and then select
	 * a target version.
	 */
	public NavigableSet<UpdateVersion> getAvailableVersions() {
		return updateVersions;
	}

	/**
	 * Similar to {@link #getAvailableVersions()}, except only versions newer than current version will be available.
	 */
	public NavigableSet<UpdateVersion> getAvailableUpdates() {
		// The probe version has no XML definition; this works because comparison uses only the
		// version number. The lower bound is exclusive, so with local 1.0 and versions 1.0, 1.1,
		// 2.0 the result is 1.1 and 2.0.
		return updateVersions.tailSet(new UpdateVersion(localVersion, null), false);

	}

	/**
	 * Updates the local version to the latest available one. Equivalent to {@link #update(UpdateVersion)} with the
	 * {@link #getAvailableVersions()}.last element.
	 *
	 * @throws CommunicationException     if any communication errors is detected while fetching the update files.
	 * @throws IllegalStateException      if no version is available to be updated to
	 * @throws UpdateFailureException     If the update is aborted.
	 * @throws InterruptedException if the update is canceled by the user
	 */
	public void update()
		throws CommunicationException, UpdateFailureException, InterruptedException {
		// Checked here so the caller gets IllegalStateException instead of the
		// NoSuchElementException from last().
		if (updateVersions.isEmpty()) {
			throw new IllegalStateException("No version to be updated.");
		}

		update(updateVersions.last());
	}

	/**
	 * Updates the local version to the given updateVersion, which must be one of the {@link #getAvailableVersions()
	 * available versions}.
	 *
	 * @param targetVersion The version to upgrade to, which must be one of the {@link #getAvailableVersions() available
	 *                      versions}.
	 * @throws CommunicationException in case of communication problem
	 * @throws UpdateFailureException     If the update is aborted.
	 * @throws InterruptedException if the update is canceled by the user
	 */
	public void update(UpdateVersion targetVersion)
		throws UpdateFailureException, CommunicationException, InterruptedException {
		Objects.requireNonNull(targetVersion, "Update version cannot be null.");
		if (!updateVersions.contains(targetVersion)) {
			throw new IllegalArgumentException("Unknown update version: " + targetVersion);
		}
		// Re-applying the current version or moving to an older one is rejected before any file or
		// lock is touched.
		if (targetVersion.getVersionNumber().compareTo(localVersion) <= 0) {
			throw new IllegalArgumentException("Cannot upgrade from " + localVersion + " to " + targetVersion + '.');
		}

		if (!isUpdateAvailable()) {
			return;
		}

		// mkdirs() returns false when the directory already exists, so success is judged by
		// exists() instead.
		File lockFile = OsUtil.getUpdateLockFile(versionConfig);
		lockFile.getParentFile().mkdirs();
		if (!lockFile.getParentFile().exists()) {
			throw new IllegalStateException("Could not init lockfile durectory: " + lockFile);
		}
		RandomAccessFile updateLock = null;
		try {
			// Avoid concurrent update in different applications open simultaneously
			updateLock = OsUtil.tryLockSilently(lockFile);
			if (updateLock != null) {
				performUpdate(targetVersion);
			} else {
				LOG.log(Level.WARNING, "Cannot acquire update lock, aborting update");
			}
		} catch (IOException e) {
			// Lock I/O errors are logged and swallowed. The caller then returns normally without
			// any update having been done.
			LOG.log(Level.SEVERE, "I/O error while acquiring the update lock", e);
		} finally {
			IOUtils.closeQuietly(updateLock);
		}
	}

	private void performUpdate(UpdateVersion targetVersion)
		throws UpdateFailureException, CommunicationException, InterruptedException {
		assert versionConfig != null && localVersion.compareTo(targetVersion.getVersionNumber()) < 0;

		File inProgressDir = OsUtil.getDownloadInProgressDir(versionConfig);
		File completeDir = OsUtil.getDownloadCompletedDir(versionConfig);
		// Results left from an earlier run are removed first. A completed directory therefore only
		// ever comes from the rename at the end of this method.
		IOUtils.deleteFileOrDirectory(completeDir);
		inProgressDir.mkdirs();
		if (!inProgressDir.exists()) {
			throw new IllegalStateException("Could not init inProgressDir: " + inProgressDir);
		}

		// Insertion order is kept. A path seen twice stays in its first position, but the map
		// value is replaced. Versions are walked in ascending order, so the newest version's item
		// for a path wins.
		Set<String> cleanList = new LinkedHashSet<>();
		Map<String, DownloadItem> downloadItemMap = new LinkedHashMap<>();
		// We only consider versions in the current update process, skipping older versions
		SortedSet<UpdateVersion> toUpdate = updateVersions.subSet(new UpdateVersion(localVersion, null), false, targetVersion, true);
		for (UpdateVersion version : toUpdate) {
			Objects.requireNonNull(
				version.getXmlDefinition(),
				"UpdateVersion incorrectly initialized with xmlDefinition=null");

			for (Object obj : version.getXmlDefinition().getFilesAndArchivesAndDeletes()) {
				if (!(obj instanceof Item)) {
					throw new UpdateFailureException(CauseType.SERVER, "Unknown version item type, check generated API: " + obj
						.getClass().getName());
				}
				Item item = (Item) obj;

				// 1. Check is the current item to be processed by checking os/arch
				if (!OsUtil.correctOperatingSystem(item.getOs()) || !OsUtil.correctOsArch(item.getArch())) {
					continue;
				}

				if (item instanceof Delete) {
					cleanList.add(checkRelativePath(buildPath(item.getTargetLocation(), item.getTargetName())));
				} else if (item instanceof DownloadableItem) {
					DownloadableItem downloadableItem = (DownloadableItem) item;
					String targetLocation = downloadableItem.getTargetLocation();
					String targetName = downloadableItem.getTargetName();
					boolean blankTargetLocation = VersionUtil.isBlank(targetLocation);
					boolean blankTargetName = VersionUtil.isBlank(targetName);
					String path;
					if (item instanceof FileItem) {
						// 2. We know that a file will create one file in the target. Only location/name may be overridden
						FileItem file = (FileItem) item;
						// A blank target falls back to the source location and name, so the file
						// keeps its place in the application folder.
						if (blankTargetLocation) {
							targetLocation = file.getLocation();
						}
						targetName = file.getTargetName();
						if (blankTargetName) {
							targetName = file.getName();
						}

						path = checkRelativePath(buildPath(targetLocation, targetName));
					} else if (item instanceof ArchiveItem) {
						// 3. We do not know which files will be populated by an archive, so we defer the
						// identification using file contents to later
						if (blankTargetLocation) {
							targetLocation = "";
						}
						if (blankTargetName) {
							// Until we know which files are affected by download, the target location cannot be used
							throw new UpdateFailureException(
								CauseType.SERVER,
								"Target name is mandatory for archives item, check XML schema");
						}
						path = checkRelativePath(buildPath(targetLocation, targetName));
						// The archive target is also registered for clean-up
						cleanList.add(path);
					} else {
						throw new UpdateFailureException(CauseType.SERVER, "Unknown downloadable item type: " + item
							.getClass().getName());
					}

					downloadItemMap.put(path, new DownloadItem(version, downloadableItem));
				} else {
					throw new UpdateFailureException(CauseType.SERVER, "Unknown version item type, check generated API: " + obj
						.getClass().getName());
				}
			}
		}

		if (downloadItemMap.isEmpty()) {
			// At the bare minimum, versionConfig definition must be modified, so it should not happen
			throw new UpdateFailureException(
				CauseType.SERVER,
				"At least an update of the version configuration file must be resolved for each update.");
		}

		// Getting the total size of the update
		long totalSize = 0;
		// The declared item sizes are used, not the bytes actually received. Progress is computed
		// in float, so a total of zero does not throw.
		long downloadedSize = 0;
		Collection<DownloadItem> downloadItems = downloadItemMap.values();
		for (DownloadItem downloadItem : downloadItems) {
			totalSize += downloadItem.item.getSize();
		}

		// Downloading the files/archives (not including delete dependencies)
		for (Map.Entry<String, DownloadItem> entry : downloadItemMap.entrySet()) {
			// An interrupt between items leaves the in-progress directory as it is, and no
			// completed directory is created.
			checkInterrupt();
			DownloadItem downloadItem = entry.getValue();
			try {
				// The bytes already counted are passed in so that progress within one file
				// continues from the overall figure.
				download(inProgressDir, entry.getKey(), downloadItem, downloadedSize, totalSize);
			} catch (IOException e) {
				throw new CommunicationException("File download failed", e);
			}
			downloadedSize += downloadItem.item.getSize();

			// Example: 30 of 120 declared bytes done gives round(25.0) = 25 percent.
			updateProgress(Math.round(100f * downloadedSize / totalSize));
		}

		if (!cleanList.isEmpty()) {
			// Files that can be deleted (based on "delete" elements or archive files list)
			PrintWriter pw = null;
			try {
				// The list is written inside the in-progress directory so that it moves with the
				// rename into the completed directory. It holds one relative path per line, in
				// UTF-8.
				pw = new PrintWriter(new File(inProgressDir, CLEAN_LIST_FNAME), "UTF-8");
				for (String toBeCleaned : cleanList) {
					pw.println(toBeCleaned);
				}
			} catch (IOException e) {
				throw new UpdateFailureException(CauseType.SERVER, "Failed to create clean-up list", e);
			} finally {
				IOUtils.closeQuietly(pw);
			}
		}

		// This is the last point where cancelling is honoured. After the rename the completed
		// directory marks the download phase as finished.
		checkInterrupt();
		// Rename the in-progress directory into the completed one, switching from the download phase to the
		// clean-up phase
		if (completeDir.exists()) {
			// The completed directory was already deleted at the start, so this should rarely happen
			IOUtils.deleteFileOrDirectory(completeDir);
		}

		// No file to move or rename was successful
		boolean result = !inProgressDir.exists()
			|| inProgressDir.renameTo(completeDir);
		// A failed rename sends no finished notification. The downloads then stay only in the
		// in-progress directory.
		if (!result) {
			throw new UpdateFailureException(CauseType.FILESYSTEM, "Failed to rename " + inProgressDir + " to " + completeDir);
		}
		updateFinished();
	}

	/**
	 * Ensures the given path does not contain any parent directory element, so it stays inside the application folder.
	 */
	private static String checkRelativePath(String path) throws UpdateFailureException {
		// Both '/' and '\' count as separators. Only segments that are exactly ".." are rejected:
		// "lib/../x" fails, "lib/..x" passes.
		for (String segment : SEPARATOR_PTN.split(path)) {
			if ("..".equals(segment)) {
				throw new UpdateFailureException(CauseType.SERVER, "Path outside of the application folder: " + path);
			}
		}
		return path;
	}

	private void checkInterrupt() throws InterruptedException {
		// isInterrupted() does not clear the flag, so the thread stays marked as interrupted after
		// this throws. Listeners are told of the cancel before the exception leaves.
		if (Thread.currentThread().isInterrupted()) {
			updateCancelled();
			throw new InterruptedException();
		}
	}

	/**
	 * Builds a path from location and name, ensuring the final path has no starting/ending slashes and will be
	 * relative to the application folder.
	 *
	 * @param location directory
	 * @param name     file name
	 * @return location/name after removing leading and trailing slashes of both parts.
	 */
	static String buildPath(String location, String name) throws UpdateFailureException {
		if (location == null || name == null) {
			throw new NullPointerException("invalid null argument");
		}
		StringBuilder sb = new StringBuilder();
		// The leading and trailing groups take all outer slashes and the middle is reluctant, so
		// matches() accepts any string. Example: "/lib/" and "a.jar/" give "lib/a.jar".
		// Backslashes are not stripped.
		Matcher locationMatcher = PATH_PTN.matcher(location);
		if (!locationMatcher.matches()) {
			assert false : "Location pattern should accept any string";
			throw new UpdateFailureException(CauseType.SERVER, "Failed to parse location");
		}
		sb.append(locationMatcher.group(2));
		Matcher nameMatcher = PATH_PTN.matcher(name);
		if (!nameMatcher.matches()) {
			assert false : "Location pattern should accept any string";
			throw new UpdateFailureException(CauseType.SERVER, "Failed to parse location");
		}
		sb.append('/');
		sb.append(nameMatcher.group(2));
		return sb.toString();
	}

	/**
	 * The copy-on-write list lets listeners be added or removed while a notification is running.
	 * Adding the same listener twice makes it receive every event twice.
	 */
	public void addProgressListener(IProgressListener l) {
		if (l == null) {
			throw new NullPointerException("listener cannot be null");
		}
		progressListeners.add(l);
	}

	public void removeProgressListener(IProgressListener l) {
		if (l == null) {
			throw new NullPointerException("listener cannot be null");
		}
		// Removes one occurrence only.
		progressListeners.remove(l);
	}

	/**
	 * Invoked to refresh user interface with new information on progression.
	 */
	private void updateProgress(String resource) {
		for (IProgressListener listener : progressListeners) {
			listener.updateProgress(resource);
		}
	}

	/**
	 * Invoked to refresh user interface with new information on progression.
	 */
	private void updateProgress(int percent) {
		for (IProgressListener listener : progressListeners) {
			listener.updateProgress(percent);
		}
	}

	private void updateFinished() {
		for (IProgressListener progressListener : progressListeners) {
			progressListener.updateFinished();
		}
	}

	private void updateCancelled() {
		for (IProgressListener progressListener : progressListeners) {
			progressListener.updateCancelled();
		}
	}

	/**
	 * Download update and do the required processing on downloaded file. This is done inside following steps:
	 * <p/>
	 * +------------+
	 * | Basic Item |
	 * +------------+
	 * | Download into target
	 * +------------+
	 * | Archive |
	 * +------------+
	 * | Download into tmp |
	 * +--------------------+
	 * | Extract files from archive matching to targets |
	 * +--------------------+
	 *
	 * @param targetDir      where to store downloaded files by default.
	 * @param target         the key of the downloadItemMap we are treating, usable as relative target filepath
	 * @param downloadItem   what must be downloaded
	 * @param downloadedSize the size downloaded for all previous treated items
	 * @param totalSize      the total size needed to be downloaded, used to compute the percentage displayed.
	 * @throws IOException            if any I/O error is detected during downloading or archive extraction.
	 * @throws InterruptedException if thread is interrupted
	 * @throws UpdateFailureException if the target entry cannot be found in the archive
	 */
	private void download(
		@Nonnull File targetDir,
		@Nonnull String target,
		@Nonnull DownloadItem downloadItem,
		long downloadedSize,
		long totalSize)
		throws IOException, UpdateFailureException, InterruptedException, FileNotFoundException {
		Objects.requireNonNull(targetDir);
		Objects.requireNonNull(target);
		Objects.requireNonNull(downloadItem);

		// The remote path is the version text, then '/', then the source location and name, for
		// example "<version text>/lib/a.jar". The local target key is used only for the
		// destination.
		String path = downloadItem.version.getVersionNumber().asText() + "/"
			+ buildPath(downloadItem.item.getLocation(), downloadItem.item.getName());

		// The target is resolved inside the in-progress directory, never directly in the
		// application folder.
		File targetFile = new File(targetDir, target);
		ensureParentDirectories(targetFile);

		File download;
		if (downloadItem.isArchive()) {
			// archives are downloaded into a temporary file first
			download = File.createTempFile("dvb_lib_upd", ".tmp");
		} else {
			download = targetFile;
		}

		updateProgress(downloadItem.item.getDesc());
		// Download happens before verification. A plain file already sits at its target in the
		// in-progress directory when its signature is checked.
		downloadFileWithProgress(download, path, downloadedSize, totalSize);

		URL fileURL = updateProvider.buildURL(path);
		// The whole download is read into memory for verification. The URL is rebuilt from the
		// same remote path.
		updateProvider.getSignatureVerifier().verify(fileURL, Files.readAllBytes(download.toPath()), updateProvider);

		if (downloadItem.isArchive()) {
			try {
				// Only the archive entry named like the target key is extracted. A missing entry
				// shows up as NoSuchElementException.
				IOUtils.unzip(download, target, targetDir);
			} catch (NoSuchElementException e) {
				throw new UpdateFailureException(CauseType.SERVER, "Cannot found entry " + target + " in archive " + path, e);
			} finally {
				download.delete();
			}
		}
	}

	private void downloadFileWithProgress(File localFile, String path, long downloadedSize, long totalSize) throws
		IOException, InterruptedException, FileNotFoundException {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = updateProvider.getFile(path);
			os = new FileOutputStream(localFile);

			byte[] buffer = new byte[8196];

			int bytesRead;
			int totalBytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1) {
				checkInterrupt();
				totalBytesRead += bytesRead;
				os.write(buffer, 0, bytesRead);
				// Progress is reported after every buffer, so listeners may receive many calls
				// with the same percentage.
				updateProgress(Math.round(100f * (totalBytesRead + downloadedSize) / totalSize));
			}
		} finally {
			// Both streams are closed even when reading fails or is interrupted. A partly written
			// file is left behind.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
		}
	}

	private void ensureParentDirectories(File targetFile) {
		// The parent might not exists
		File targetFileParent = targetFile.getParentFile();
		if (targetFileParent != null) {
			// mkdirs() returns false for an existing directory, so exists() decides failure.
			targetFileParent.mkdirs();
			if (!targetFileParent.exists()) {
				throw new IllegalStateException("Could not init parent of target: " + targetFile);
			}
		}
	}

	private static class DownloadItem
	{
		private final UpdateVersion version;

		private final DownloadableItem item;

		public DownloadItem(UpdateVersion version, DownloadableItem item) {
			// Only checked when assertions are enabled; callers in this class always pass non-null
			// values.
			assert version != null && item != null;
			this.version = version;
			this.item = item;
		}

		public boolean isArchive() {
			return item instanceof ArchiveItem;
		}
	}
}
