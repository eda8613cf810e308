package ch.fendenix.lib.update;

import ch.fendenix.lib.update.xjc.Arch;
import ch.fendenix.lib.update.xjc.OS;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLockInterruptionException;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility-class to obtain information about the current os/arch/java
 *
 */
public final class OsUtil {

    private static final Logger LOG = Logger.getLogger(OsUtil.class.getName());

    private static final String OS_WINDOWS = "Windows";

    private static final String OS_LINUX = "Linux";

    private static final String OS_MAC = "Mac OS X";

    private static final String ARCH_64 = "64";

    public static final String DIR_DOWNLOAD_PROGRESS = "version_update_progress";

    public static final String DIR_DOWNLOAD_COMPLETED = "version_update_complete";

    public static final String UPDATE_LOCK_FILE_NAME = "update.lck";

    private static final String SUN_JVM_ARCH_PROPERTY = "sun.arch.data.model";

    /**
     * With the 500 ms sleep in tryAcquireFile, this bounds the retries to about 10 seconds.
     */
    private static final int MAX_TRY_ACQUIRE_COUNT = 20;

    private OsUtil() {
    }

    public static String getArch() {
        // Prefers the JVM's own data-model property ("32" or "64") and falls back to os.arch when
        // it is absent.
        String sunJvmArch = System.getProperty(SUN_JVM_ARCH_PROPERTY);
        return sunJvmArch != null ? sunJvmArch : System.getProperty("os.arch");
    }

    /**
     * Returns true if the machine is running with 64-bit architecture
     */
    public static boolean isArch64() {
        // Substring match, so "64", "amd64" and "x86_64" count as 64-bit. Every other value counts
        // as 32-bit for isArch32.
        if (getArch().contains(ARCH_64)) {
            return true;

        }
        return false;
    }

    public static boolean isArch32() {
        return !isArch64();
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    public static boolean isOsMac() {
        // Case-insensitive containment, e.g. "Windows 10" matches WIN.
        return getOsName().toLowerCase().contains(OS_MAC.toLowerCase());
    }

    public static boolean isOsLinux() {
        return getOsName().toLowerCase().contains(OS_LINUX.toLowerCase());
    }

    public static boolean isOsWindows() {
        return getOsName().toLowerCase().contains(OS_WINDOWS.toLowerCase());
    }

    public static boolean correctOperatingSystem(OS os) {
        if (os == null) {
            throw new NullPointerException("os cannot be null");
        }

        switch (os) {
        case ALL:
            return true;
        case WIN:
            return isOsWindows();
        case MAC:
            return isOsMac();
        case LINUX:
            return isOsLinux();
        // Reached only if the generated enum gains a constant. With assertions off, such an entry
        // is treated as not matching.
        default:
            LOG.severe("Ignoring entry with unkown OS requirement: " + os);
            assert false:"Check generated API";
            return false;
        }
    }

    public static boolean correctOsArch(Arch arch) {
        if (arch == null) {
            throw new NullPointerException("arch cannot be null");
        }

        switch (arch) {
        case ALL:
            return true;
        case ARCH_32:
            return isArch32();
        case ARCH_64:
            return isArch64();
        // Same handling as for OS: an unknown arch constant never matches.
        default:
            LOG.severe("Ignoring entry with unkown arch requirement: " + arch);
            assert false:"Check generated API";
            return false;
        }
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static boolean isRunningOnJava14() {

        String javaVersion = getJavaVersion();

        // Matches "1.4" and any 1.4 update release such as "1.4.2_19".
        return javaVersion.startsWith("1.4");
    }

    public static String getUserHome() {
        // Usually this should be a good approach, but on some install-systems java can return
        // the wrong user home
        // For java 1.4 we seem to have no way to workaround this strange behavior

        String userHome;
        if (isRunningOnJava14()) {
            userHome = System.getProperty("user.home");
        } else {
            // USERPROFILE takes precedence whenever it is set; otherwise user.home is used.
            userHome = System.getenv("USERPROFILE");
            if (userHome == null) {
                // Fall back to the standard way
                userHome = System.getProperty("user.home");
            }
        }

        return userHome;
    }

    public static File getAppUserDir(VersionConfig config) {
        if (config == null) {
            throw new NullPointerException("client version configuration cannot be null");
        }

        // All per-application paths below derive from this directory; none of these methods
        // creates it.
        return new File(getUserHome(), config.getUserFolder());
    }

    public static File getUpdateLockFile(VersionConfig config) {
        if (config == null) {
            throw new NullPointerException("client version configuration cannot be null");
        }

        return new File(getAppUserDir(config), UPDATE_LOCK_FILE_NAME);
    }

    public static File getDownloadCompletedDir(VersionConfig config) {
        if (config == null) {
            throw new NullPointerException("client version configuration cannot be null");
        }

        return new File(getAppUserDir(config), DIR_DOWNLOAD_COMPLETED);
    }

    public static File getDownloadInProgressDir(VersionConfig config) {
        if (config == null) {
            throw new NullPointerException("client version configuration cannot be null");
        }

        return new File(getAppUserDir(config), DIR_DOWNLOAD_PROGRESS);
    }

    /**
     * Acquirres an exclusive lock on the given file. The result is returned as cther RandomAccessFile-instance that
     * will hold the lock-access. The file is then considered locked until the RandomAccessFile is closed.
     * The call returns immediately, it does not wait for aquiring the lock.
     * If for some reason no lock can be obtained (other process holding lock, other jvm holding lock, some locking artifact
     * from a not-completely deleted VM, lock hold by the same jvm...) the method returns null.
     * @param lockFile  file to be locked, not null
     * @return  the lock acquirred or null if no lock could be acquirred at this time
     * @throws IOException  if an I/O error occurs while opening or locking the file
     * @see #tryLock(File, long, TimeUnit)
     */
    public static RandomAccessFile tryLock(File lockFile) throws IOException {

        return tryLockInternal(lockFile, false);
    }

    public static RandomAccessFile tryLockSilently(File lockFile) throws FileNotFoundException {

        try {
            return tryLockInternal(lockFile, true);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            // Not reached: with silent set, tryLockInternal turns lock I/O errors into a return
            // value, and opening the file only throws FileNotFoundException.
            assert false : "tryLockInternal throwed an IOException despite silent flag being set";
            return null;
        }
    }

    private static RandomAccessFile tryLockInternal(File lockFile, boolean silent) throws IOException {

        if (lockFile == null) {
            throw new NullPointerException("lock file cannot be null");
        }

        // Mode "rw" creates the file if missing. If it cannot be opened, FileNotFoundException
        // escapes even in silent mode.
        final RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
        LOG.fine("Try acquirring lock for " + lockFile.getAbsolutePath());
        try {
            // tryLock returns null when another process holds the lock.
            // OverlappingFileLockException means this JVM already holds it. Both lead to closing
            // the file and returning null.
            if (raf.getChannel().tryLock() != null) {
                LOG.info("Lock acquired for " + lockFile.getAbsolutePath());
                return raf;
            } else {
                LOG.info("Cannot acquire lock, the file is used by another process");
            }
        } catch (OverlappingFileLockException e) {
            LOG.log(Level.INFO, "Cannot acquire lock, the file is used by another thread");
        } catch (IOException e) {
            if (!silent) {
                throw e;
            } else {
                /*
                 * Without the ability to lock a file, this update mechanism cannot be used, On some systems
                 * (for example some linux versions running in VBox ... ) the lockfile cannot be locked due to
                 * free-space restrictions (yes, a native FileLock is allocated) in this case we return the
                 * raf so no unlock is performed. We silently assume that there is no other process running that
                 * is either competing for changing/locking the jre itself or for this lock-file as in such a case
                 * the JVM would have crashed
                 */
                LOG.log(Level.WARNING, "I/O error while acquirring the lock to " + lockFile.getAbsolutePath()
                        + ", assume that the current system has no file locking capability", e);
                // The caller gets a file that holds no lock and cannot tell it apart from a real
                // lock; it must still close it.
                return raf;
            }
        } // Note: do not catch runtime-exceptions here!
          // Close the file and return null, this method aquirres
          // locks and does not check or return file data
          // If reading would fail we have some major (JVM?) problems anyway
        IOUtils.closeQuietly(raf);
        return null;
    }

    /**
     * Acquirres an exclusive Lock on the given file using a separate thread, a blocking call is made to the channel
     * but only for the given timeout
     * @param lockFile
     * @param timeout
     * @param unit
     * @return  a RandomAccessFile-instance obtaining the lock that should be closed to release the lock,
     *          if a lock could be obtained
     *          else null
     * @throws IOException
     * @throws InterruptedException
     * @see #tryLock(File)
     */
    public static RandomAccessFile tryLock(final File lockFile, long timeout, TimeUnit unit)
        throws IOException, InterruptedException {

        if (lockFile == null || unit == null) {
            throw new NullPointerException("Invalid null argument");
        }
        // A zero timeout means a single non-blocking attempt without a worker thread.
        if (timeout == 0) {
            return tryLock(lockFile);
        }

        // We need to aquire the lock in a separate thread because there is no possibility of nonblocking
        // access and for the special case where the file is not locked but disk is full, the call will block
        // for some time without throwing any exception and without possibility to check whether the call failed or
        // is still pending. (It does not even throw an interruptedException like expected when interrupting a
        // thread). So by calling the thread with a timeout we have the control over the pending
        final AtomicReference<RandomAccessFile> opened = new AtomicReference<>();
        final Callable<RandomAccessFile> task = new Callable<RandomAccessFile>() {
            @Override
            public RandomAccessFile call() throws Exception {

                RandomAccessFile updateLock = new RandomAccessFile(lockFile, "rw");
                opened.set(updateLock);
                try {
                    updateLock.getChannel().lock();
                    return updateLock;
                } catch (FileLockInterruptionException e) {
                    // The wait for the lock was interrupted (e.g. after the timeout)
                    // Just release what was aquirred

                    LOG.finer("FileLock-wait interrupted");
                    IOUtils.closeQuietly(updateLock);
                    return null;
                } catch (OverlappingFileLockException e) {
                    // This JVM already holds the lock: release the file, the caller returns null
                    IOUtils.closeQuietly(updateLock);
                    throw e;
                }
            }
        };

        // A fresh executor per call. shutdownNow in the finally block interrupts a worker still
        // blocked in lock(), which then ends with FileLockInterruptionException and closes its
        // file.
        final ExecutorService exec = Executors.newSingleThreadExecutor();
        try {
            return exec.submit(task).get(timeout, unit);
        } catch (TimeoutException e) {
            LOG.info("Timeout while waiting for the lock file");
            // The worker is interrupted first, so a file it opens later fails to lock. A file it
            // opened before is closed here, releasing a lock acquired right at the timeout.
            exec.shutdownNow();
            IOUtils.closeQuietly(opened.get());
            return null;
        } catch (ExecutionException e) {
            // Just re-throw what was throwed in the Thread
            Throwable cause = e.getCause();
            // Errors are rethrown unwrapped so the caller sees e.g. OutOfMemoryError itself.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // A lock is either acquirred or an exception is thrown
            // when the lock cannot be acquirred
            if (cause instanceof OverlappingFileLockException) {
                LOG.log(Level.INFO, "Cannot acquire lock, the file is used by another thread", e);
                return null;
            }
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // Any other checked exception from call() is wrapped because this method does not
            // declare it.
            throw new RuntimeException("Undeclared throwable", e);

        } finally {
            exec.shutdownNow();
        }
    }

    /**
     * If the given file does not exists, a new file is created. If the file exists and can be opened the
     * file is opened and an OutputStream to it is returned. If the file exists and cannot be opened
     * we retry for some time.
     *
     * @param file
     * @return the OutputStream acquirred
     * @throws FileNotFoundException
     *             file either does not exist and cannot be created or cannot be opened
     */
    public static OutputStream tryAcquireFile(final File file)
        throws FileNotFoundException, InterruptedException {

        if (file == null) {
            throw new NullPointerException();
        }

        try {
            // Creates the file if absent, otherwise truncates it.
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {

            // File can't bet opened
            // - doesn't exist and cannot be created,
            // - no rights
            // - other process is holding a lock

            int c = 0;
            // Retries only while the file exists, so a file that cannot be created fails at once.
            // There are at most MAX_TRY_ACQUIRE_COUNT attempts, each after a 500 ms sleep.
            while (file.exists() && c++ < MAX_TRY_ACQUIRE_COUNT) {
                try {
                    LOG.finer("Cannot access file, sleep for a while");
                    Thread.sleep(500);

                    OutputStream out = new FileOutputStream(file);
                    LOG.finer("Got it!");
                    return out;

                } catch (InterruptedException ignored) { // NOSONAR
                    // With the flag set again, each later sleep throws at once and skips the open
                    // attempt, so the remaining count runs out quickly and the original exception
                    // is thrown with the flag still set.
                    Thread.currentThread().interrupt(); // reraise interrupted flag

                } catch (FileNotFoundException retryException) {
                    // Ignored, we'll retry
                }
            }

            // The first failure is rethrown, not the last retry's.
            throw e;
        }
    }
}
