/*
 * Starts a desktop application after applying any pending update that was downloaded into its
 * per-user folder. main parses arguments and sets up logging, then processUpdates takes a lock
 * file in the user folder and hands off to processLockedUpdate, which installs the new files,
 * relaunches itself with raised privileges via tryRunElevated, or throws
 * OutdatedBootstrapException so that rebootWithUpdatedBootstrap starts the newer bootstrap from
 * the update directory. A process runs in one of three modes: normal, elevated (--elevated, which
 * exits after installing), or bootstrap update (--bootstrap-update, started in the update
 * directory, which relaunches the normal bootstrap). In normal mode the application is then loaded
 * through a URLClassLoader built by prepareClasspath, and its main method is called on the same
 * thread.
 */
package ch.fendenix.lib.update;

import ch.fendenix.lib.update.elevate.ElevationFailedException;
import ch.fendenix.lib.update.elevate.IPrivilegesElevator;
import ch.fendenix.lib.update.elevate.PrivilegesElevatorPriorityComparator;
import ch.fendenix.lib.update.exception.CauseType;
import ch.fendenix.lib.update.exception.ConfigurationException;
import ch.fendenix.lib.update.exception.OutdatedBootstrapException;
import ch.fendenix.lib.update.exception.UpdateFailureException;
import ch.fendenix.lib.update.xjc.ClassPath;
import ch.fendenix.lib.update.xjc.ClassPathEntry;
import ch.fendenix.lib.update.xjc.VersionConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JDialog;

/**
 * Holds only static entry logic; the private constructor keeps it from being instantiated.
 */
public final class Launcher {
	private Launcher() {};

        /**
         * Named after this class; setupAppLog later adds its file handler to the root logger, so
         * these messages also reach the application log file.
         */
        private static final Logger LOG = Logger.getLogger(Launcher.class
                        .getName());

        /**
         * Flags with no value that choose the run mode; prepareBootstrapCommand writes these same
         * constants, so a relaunched process parses exactly what its parent produced.
         */
        public static final String RUN_ELEVATED_FLAG = "--elevated";
        public static final String BOOTSTRAP_UPDATE_FLAG = "--bootstrap-update";
        /**
         * Every token after this one is passed to the target application unchanged, even tokens
         * that look like launcher flags.
         */
        public static final String APP_ARGS = "--appArgs";


        /**
         * Options in name=value form. main accepts them only when splitting on '=' gives exactly
         * two parts, so a value that itself contains '=' makes the whole token be logged as
         * unknown.
         */
        public static final String TARGET_DIR_ARG = "--targetDir";
        public static final String USER_HOME_DIR_ARG = "--userHome";

	/**
	 * Runs in order: apply configured system properties, set up logging, parse arguments, load the
	 * current version configuration, open the application log, apply any pending update, then
	 * either launch the application, relaunch the normal bootstrap, or just return when elevated.
	 */
	public static void main(String[] args) throws IOException {
		LibUpdateConfig.getInstance().applySystemProperties();

		// Setup logging
                initLogging();

		// Obtain main arguments
		String userHomePath = OsUtil.getUserHome();
                // Defaults to the working directory. A bootstrap-update process runs with the
                // update directory as its working directory, so prepareBootstrapCommand always
                // passes --targetDir explicitly.
                String targetDirPath = System.getProperty("user.dir");
                boolean runElevated = false;
                boolean bootstrapUpdate = false;

		String[] appArgs = null;

                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    // For example "--userHome=/home/u" splits into ["--userHome", "/home/u"].
                    // "--targetDir=" splits into a single part because split drops trailing empty
                    // strings, so it does not match any flag and is logged as unknown.
                    String[] argPair = arg.split("=");
                    if (argPair.length == 2) {
                        String name = argPair[0];
                        String value = argPair[1];
                        if (TARGET_DIR_ARG.equals(name)) {
                            targetDirPath = value;
                        } else if (USER_HOME_DIR_ARG.equals(name)) {
                            userHomePath = value;
                        } else {
                            LOG.log(Level.SEVERE, "Unkown arg: " + name);
                        }
                    } else if (RUN_ELEVATED_FLAG.equals(arg)) {
                        runElevated = true;
                    } else if(BOOTSTRAP_UPDATE_FLAG.equals(arg)) {
                            bootstrapUpdate = true;
                    } else if(APP_ARGS.equals(arg)) {
                        // With args [--elevated, --appArgs, a, b], i is 1, srcPos is 2 and length
                        // is 2, so appArgs becomes [a, b]. If --appArgs is the last token, appArgs
                        // stays null.
                        int srcPos = i + 1;
                        if (srcPos < args.length) {
                                int length = args.length - srcPos;
                        	appArgs = new String[length];
                                System.arraycopy(args, srcPos, appArgs, 0, length);
                        }
                        // Stops parsing here so that no later token is treated as a launcher
                        // argument.
                        break;
                    } else {
                        LOG.log(Level.SEVERE, "Unkown arg: " + arg);
                    }
                }

                File userHome = new File(userHomePath);
                File targetDir = new File(targetDirPath);
                
                // Replaces null with an empty array so the non-null assertions in
                // prepareBootstrapCommand and launchApplication hold.
                if (appArgs == null) {
			appArgs = new String[] {};
		}

                try {
			// The configuration of the installed version. processLockedUpdate compares its version
			// with the one found in the update directory.
			VersionConfig config = VersionUtil.loadVersionConfig();
                        File appUserDir = new File(userHome, config.getUserFolder());
                        // Created in advance because both the log file and the update lock file
                        // live here; the result of mkdirs is not checked.
                        appUserDir.mkdirs();

			// Opened before the startup details are logged, so those details are written to the
			// application log file.
			setupAppLog(appUserDir, config.getLogFile(), runElevated, bootstrapUpdate);
			LOG.info("Lib-update starting on " + System.getProperty("os.name") + ' '
                                + System.getProperty("os.arch") + ". targetDir: "
                                + targetDir.getAbsolutePath() + " userHome: "
                                + userHome.getAbsolutePath() + " runElevated: "
                                + runElevated + " bootstrapUpdate: " + bootstrapUpdate
                                + " appArgs: " + Arrays.toString(appArgs));
                        for (String a : args) {
                            LOG.info("---------ARGUMENT: " + a);
                        }
			LOG.info("Target application " + config.getAppName() + ' '
					+ config.getVersion());

                        try {
                            // For an UpdateFailureException or ElevationFailedException, the error
                            // is shown in a dialog and execution continues below. A non-elevated
                            // process therefore still starts the currently installed application.
                            processUpdates(userHome, appUserDir, targetDir, config, runElevated, bootstrapUpdate, appArgs);
                        } catch (UpdateFailureException e) {
                            LOG.log(Level.SEVERE, "Update failed", e);
                            DialogsUtil.showErrorDialog("update.failure", config.getAppName());
                        } catch (ElevationFailedException e) {
                            logEverywhere(e);
                            DialogsUtil.showErrorDialog("update.failure.permission", config.getAppName());
                        } catch (OutdatedBootstrapException e) {
                            LOG.info("An updated version of the boostrap file is available");
                            // When the new bootstrap starts, this call ends the JVM through
                            // System.exit.
                            rebootWithUpdatedBootstrap(config, e.getNewBootstrap(), appUserDir, targetDir, userHome, runElevated, appArgs);

                            // We should never get here
                            assert false : "Unreachable code path";
                        }

                        // An elevated process only installs files, because its parent waits for it
                        // and then launches the application. A bootstrap-update process restarts
                        // the normal bootstrap in the target directory.
                        if(!runElevated) {
                            if (!bootstrapUpdate) {
                                LOG.info("Proceeding with normal startup.");

				// As we added jars on runtime to the classpath we have to use
				// URLClassLoader
                                launchApplication(targetDir, appArgs, config);
                            } else {
                                File bootstrap = new File(targetDir, config.getBootstrap());
                                // Passes false for both flags, so the relaunched bootstrap starts
                                // in normal mode with the same application arguments.
                                List<String> command = prepareBootstrapCommand(bootstrap, targetDir, userHome, false, false, appArgs);

                                ProcessBuilder pb = new ProcessBuilder(command);	
                                pb.directory(targetDir);
                                LOG.info("Bootstrap updated, performing re-launch: " + command);
                                pb.start();
                            }
                        } else {
                            LOG.info("Exiting elevated mode now.");
                        }
                } catch (InvocationTargetException e) {
                        LOG.log(Level.SEVERE, "Exception in target application", e);
                        System.exit(1);
                } catch (ConfigurationException e) {
                        LOG.log(Level.SEVERE, "Invalid configuration", e);
                        System.exit(1);
                } catch(InterruptedException e) {
                    LOG.log(Level.WARNING, "Current thread has been interrupted, exiting at once");
                    System.exit(1);
                }
        }

        /**
         * Prints the stack trace to standard error as well as logging it. In bootstrap-update runs
         * setupAppLog has redirected standard error to the stdout_ file.
         */
        private static void logEverywhere(ElevationFailedException e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Elevation failed", e);
        }

        /**
         * Starts the newer bootstrap found in the update directory, with --bootstrap-update, and
         * ends this JVM so that the new bootstrap can replace the files of this one.
         */
        private static void rebootWithUpdatedBootstrap(VersionConfig config, File updatedBootstrap, File appUserDir, File targetDir, File userHome, boolean runElevated, String[] appArgs) {
            // The same lock file that processUpdates uses. It is held again below to cover the
            // time between starting the child and exiting.
            File lockFile = new File(appUserDir, OsUtil.UPDATE_LOCK_FILE_NAME);
            RandomAccessFile updateLock = null;
            try {
                File updateDir = updatedBootstrap.getParentFile();
                if (updateDir == null) {
                    throw new IOException("Update directory has no parent.");
                }
                // The new bootstrap may expect a JRE at the same relative path, which only exists
                // under the target directory.
                String bundledJREPath = config.getBundledJRE();
                if (!VersionUtil.isBlank(bundledJREPath)) {
                    // Copy the current JRE to the update dir so that it is
                    // there when the new bootstrap starts
                    File newJRE = new File(updateDir, bundledJREPath);
                    // Copies only when the update does not already contain a JRE at that path. A
                    // failed copy is logged, and the reboot goes ahead anyway.
                    if (!newJRE.exists()) {
                        File currentJRE = new File(targetDir, bundledJREPath);
                        if (currentJRE.isDirectory()) {
                            try {
                                IOUtils.copyDirectory(currentJRE, newJRE);
                            } catch(IOException e) {
                                LOG.log(Level.WARNING, "Failed to copy JRE, starting new bootstrap may fail!", e);
                            }
                        } else {
                            LOG.warning("Cannot locate current JRE directory, starting new bootstrap may fail!");
                        }
                    }
                }
                

                // Needed so the operating system can start the downloaded file as a program.
                IOUtils.markExecutable(updatedBootstrap);

                // Keeps the current elevation state and sets bootstrapUpdate to true, so the child
                // skips the version check and installs the update directory directly.
                List<String> command = prepareBootstrapCommand(updatedBootstrap, targetDir, userHome, runElevated, true, appArgs);

                LOG.info("Starting updated bootstrap: " + command);

                ProcessBuilder pb = new ProcessBuilder(command);
                // The working directory is the update directory because the new bootstrap runs
                // with --bootstrap-update, and processUpdates then takes it as the directory to
                // copy from. Changing this directory changes which files get installed.
                pb.directory(updatedBootstrap.getParentFile());
                /* Hold the update lock while the new bootstrap starts, so that
                 * another instance cannot start the update while this one is
                 * exiting.
                 */
                
                updateLock = OsUtil.tryLockSilently(lockFile);
                // The child runs with bootstrapUpdate set and without elevation, so it waits up to
                // 20 seconds for this same lock. That gives this JVM time to exit and release it.
                pb.start();

                // The lock is not released here, the JVM releases it on exit
                System.exit(0);
            } catch(IOException ioe) {
                LOG.log(Level.SEVERE, "Update failed", ioe);
                DialogsUtil.showErrorDialog("update.failure", config.getAppName());
            } finally {
                // Only has an effect when an IOException happens after the lock was taken, because
                // System.exit does not return.
                IOUtils.closeQuietly(updateLock);
            }
            assert false : "Unreachable code path";
        }


        /**
         * Builds the argument list in the order main parses it. For example, bootstrap
         * /opt/app/run, target /opt/app, home /home/u, elevated, and app args [x] give
         * [/opt/app/run, --targetDir=/opt/app, --userHome=/home/u, --elevated, --appArgs, x].
         */
        private static List<String> prepareBootstrapCommand(File bootstrap, File targetDir, File userHome, boolean runElevated, boolean bootstrapUpdate, String[] appArgs) {
            assert bootstrap != null && targetDir != null && userHome != null && appArgs != null;

            List<String> command = new ArrayList<>();
            command.add(bootstrap.getAbsolutePath());
            command.add(TARGET_DIR_ARG + "=" + targetDir.getAbsolutePath());
            command.add(USER_HOME_DIR_ARG + "=" + userHome.getAbsolutePath());
            if (runElevated) {
                command.add(RUN_ELEVATED_FLAG);
            }

            if (bootstrapUpdate) {
                command.add(BOOTSTRAP_UPDATE_FLAG);
            }

            // --appArgs must be added last, because main stops parsing at it. When there are no
            // app args it is left out, and main falls back to an empty array.
            if (appArgs.length > 0) {
                command.add(APP_ARGS);
                Collections.addAll(command, appArgs);
            }

            return command;
        }

        /**
         * Logs uncaught exceptions and applies the bundled logging configuration.
         */
        private static void initLogging() {
            // Covers every thread in this JVM, including threads started by the target
            // application, since that application runs in the same process.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    LOG.log(Level.SEVERE, "Uncaught exception for thread " + t, e);
                }
            });

            try {
                // readConfiguration resets the LogManager, which removes existing handlers. That
                // is why this runs before setupAppLog adds its file handler.
                LogManager.getLogManager().readConfiguration(Launcher.class.getResourceAsStream("/logging.properties"));
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "Failed to apply logging configuration", e);
            }
        }


	/**
	 * Turns the configured class path into URLs relative to targetDir, keeping only entries that
	 * match the current OS and architecture. Duplicates are removed while the configured order is
	 * kept. Jar manifests are read only for logging and do not change the result.
	 */
	static URL[] prepareClasspath(File targetDir, ClassPath cp)
			throws ConfigurationException {
                assert targetDir != null && cp != null;
		// Add classpath jars
		List<ClassPathEntry> entries = cp.getEntries();

                // Linked hash set keeps the classpath entry order of the xml
		Set<URI> uriSet = new LinkedHashSet<>();
		for (ClassPathEntry entry : entries) {
			// Entries for another OS or architecture are left out entirely, not just logged.
			if (OsUtil.correctOperatingSystem(entry.getOs())
					&& OsUtil.correctOsArch(entry.getArch())) {
				File f = new File(targetDir, entry.getValue());
                                // The URI is added before the existence check, so a missing file
                                // still appears in the class path and only produces a warning.
                                uriSet.add(f.toURI());

				if (!f.exists()) {
					LOG.warning(f.getAbsolutePath()
							+ " does not exists");
				} else if(f.getName().endsWith(".jar")) {
                                    JarFile jf = null;
                                    try {
                                        jf = new JarFile(f);
                                        String jarVersion = null;
                                        String jarClasspath = null;
                                        Manifest mf = jf.getManifest();
                                        if (mf != null) {
                                            Attributes attrs = jf.getManifest().getMainAttributes();
                                            jarVersion = attrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                                            jarClasspath = attrs.getValue(Attributes.Name.CLASS_PATH);
                                        }

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("Added ").append(f).append(" (version: ").append(jarVersion != null ? jarVersion : "na").append(") to classpath");

                                        // The nested entries are resolved and opened only when
                                        // FINE logging is enabled, because opening each jar costs
                                        // I/O.
                                        if (jarClasspath != null && LOG.isLoggable(Level.FINE)) {

                                            sb.append(" with 1th level classpath entries: ");
                                            // The manifest Class-Path is separated by one or more
                                            // spaces, so "a.jar  lib/b.jar" gives [a.jar,
                                            // lib/b.jar]. Each entry is resolved against the
                                            // directory of the jar that names it.
                                            for (String jarClasspathEntry : jarClasspath.split(" +")) {
                                                if (jarClasspathEntry.endsWith(".jar")) {
                                                    File jarClasspathFile = new File(f.getParent(), jarClasspathEntry);
                                                    JarFile subJar = null;
                                                    String detail;
                                                    try {
                                                        subJar = new JarFile(jarClasspathFile);
                                                        String subJarVersion = null;
                                                        mf = subJar.getManifest();
                                                        if (mf != null) {
                                                            subJarVersion = mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                                                        }


                                                        detail = "version: " + (subJarVersion != null ? subJarVersion : "na");
                                                    } catch (IOException e) {
                                                        // An unreadable nested jar does not stop the loop;
                                                        // its error message is shown in place of its
                                                        // version.
                                                        detail = e.getMessage();
                                                    } finally {
                                                        IOUtils.closeQuietly(subJar);
                                                    }

                                                    sb.append(jarClasspathEntry).append("(").append(detail).append(") ");
                                                } else {
                                                    sb.append(jarClasspathEntry).append(" ");
                                                }
                                            }
                                        }

                                        LOG.fine(sb.toString());
                                    } catch (IOException e) {
                                        LOG.log(Level.WARNING, "Cannot access jar file " + f.getAbsolutePath(), e);
                                    } finally {
                                        IOUtils.closeQuietly(jf);
                                    }


                                } else {
					LOG.fine("Added " + f
							+ " to classpath");
				}
			}
		}
		
                // An empty result is still returned. In that case loading the main class in
                // launchApplication fails with a ConfigurationException.
                if(uriSet.isEmpty()) {
                    LOG.warning("Resulting class path is empty");
                }

                URL[] classpath = new URL[uriSet.size()];
                Iterator<URI> itr = uriSet.iterator();
                // i follows the set's iteration order, so array positions match the order of the
                // configured entries.
                for(int i = 0; itr.hasNext(); i++) {
                    URI uri = itr.next();
                    try {
                        classpath[i] = uri.toURL();
                    } catch(MalformedURLException e) {
                        // main reports a ConfigurationException and exits with status 1.
                        throw new ConfigurationException("Invalid classpath entry: " + uri);
                    }
                }
                
                return classpath;
	}

	/**
	 * Adds an appending file handler for the application log under appUserDir. In bootstrap-update
	 * mode it also sends standard output and standard error to a separate file.
	 */
	private static void setupAppLog(File appUserDir, String logFile, boolean runElevated, boolean bootstrapUpdate) {
                assert appUserDir != null;

		// A null or blank name falls back to startup.log in appUserDir.
		if (logFile == null || logFile.trim().isEmpty()) {
			logFile = "startup.log";
		}

		// Setup application log
                File log = new File(appUserDir, logFile);
                File logDir = log.getParentFile();
		if (runElevated) {
			// For example, a log file "logs/app.log" becomes appUserDir/logs/elevated_app.log, so
			// the elevated child and its parent write to different files.
			log = new File(logDir, "elevated_" + log.getName());
		}

                if(bootstrapUpdate) {
                    // Redirect standard output and error to a separate file,
                    // or discard them if that file cannot be opened
                    PrintStream redirectStream;
                    try {
                        // The name follows the final log name, for example stdout_startup.log, or
                        // stdout_elevated_startup.log for an elevated bootstrap update.
                        redirectStream = new PrintStream(new File(logDir, "stdout_" + log.getName()));
                    } catch (FileNotFoundException e) {
                        // Discards every byte, so writes to standard output and standard error
                        // never fail.
                        redirectStream = new PrintStream(new OutputStream() {
                            @Override
                            public void write(int b) throws IOException {}
                        });
                    }

                    System.setOut(redirectStream);
                    System.setErr(redirectStream);
                }

                if(!logDir.exists()) {
                    logDir.mkdirs();
                }

                FileHandler fh;
                try {
                    // Append mode true keeps the entries from earlier runs in the same file.
                    fh = new FileHandler(log.getAbsolutePath(), true);
                } catch (IOException e) {
                    LOG.log(Level.SEVERE, "Failed to setup log file", e);
                    // If the handler cannot be created, only the handlers from logging.properties
                    // stay active and startup continues.
                    return;
                }

                fh.setLevel(Level.ALL);
                fh.setFormatter(new SimpleFormatter());

                // Added to the root logger, so records from any logger that reach the root,
                // including the target application's, are written to this file.
                Logger.getLogger("").addHandler(fh);
                // Lets every level from loggers under this package through. Other loggers keep
                // their configured levels.
                Logger.getLogger("ch.fendenix").setLevel(Level.ALL);
	}

	/**
	 * Applies a pending update while holding the update lock in appUserDir, and shows a wait
	 * dialog the whole time. Returns without doing anything when there is no update directory or
	 * when a non-elevated process cannot get the lock.
	 */
	private static void processUpdates(File userHome, File appUserDir, File targetDir, VersionConfig config, boolean elevated, boolean bootstrapUpdate, String[] appArgs) throws UpdateFailureException, ElevationFailedException, OutdatedBootstrapException, InterruptedException {
                assert userHome != null && appUserDir != null && targetDir != null && config != null;

                File updateDir;
                if (!bootstrapUpdate) {
                    // The normal source is the folder of completed downloads in the user folder.
                    updateDir = new File(appUserDir, OsUtil.DIR_DOWNLOAD_COMPLETED);
                } else {
                    // The working directory is the update directory, because
                    // rebootWithUpdatedBootstrap sets it so. Its absolute path lets it be removed.
                    updateDir = new File(System.getProperty("user.dir"));
                }

                LOG.fine("Checking directory " + updateDir.getAbsolutePath() + " for updates");
                // The usual case: no download is waiting, so startup continues with the installed
                // version.
                if (!updateDir.isDirectory()) {
                    LOG.info("No update to apply: " + updateDir.getAbsolutePath());
                    return;
                }

                // Disposed in the outer finally, so the dialog closes on every exit path,
                // including exceptions.
                JDialog dlg = DialogsUtil.createWaitDialog("dialog.wait.copy");
		try {
                    DialogsUtil.showDialog(dlg);
                    File lockFile = new File(appUserDir, OsUtil.UPDATE_LOCK_FILE_NAME);
                    RandomAccessFile updateLock = null;
                    try {
                        if(bootstrapUpdate && !elevated) {
                            // Wait longer for the lock during a bootstrap update
                            updateLock = OsUtil.tryLock(lockFile, 20, TimeUnit.SECONDS);
                        } else {
                            updateLock = OsUtil.tryLock(lockFile);
                        }

                        // A normal process skips the update and launches the installed version. An
                        // elevated child carries on, because its parent holds the lock while it
                        // waits for the child in tryRunElevated.
                        if (updateLock == null) {
                                if(!elevated) {
                                    LOG.info("Cannot acquire the update lock, returning");
                                    return;
                                } else {
                                    LOG.info("Cannot acquire the update lock, assuming that the base process owns it");
                                }
                        }
                    } catch (FileNotFoundException e) {
                        throw new UpdateFailureException(CauseType.FILESYSTEM, "Failure to access lock file", e);
                    } catch (IOException e) {
                        // Any I/O failure other than a missing lock file lets the update go ahead
                        // without a lock. For a bootstrap update, a 3 second sleep gives the old
                        // process time to exit instead.
                        LOG.log(Level.WARNING, "I/O error while acquirring the update lock, assume that the current system has no file locking capability", e);
                        updateLock = null;
                        if(bootstrapUpdate) {
                            Thread.sleep(3000);
                        }
                    }

                    try {
                        // The lock is released even if the update throws.
                        processLockedUpdate(userHome, updateDir, targetDir, config, elevated, bootstrapUpdate, appArgs);
                    } finally {
                        IOUtils.closeQuietly(updateLock);
                    }
                } finally {
                    DialogsUtil.disposeDialog(dlg);
                }
    }


    /**
     * Does the actual install: checks the version and decides whether to reboot (normal mode
     * only), checks write access, applies the clean list, copies the update directory over
     * targetDir, and deletes the update directory.
     */
    private static void processLockedUpdate(File userHome, File updateDir, File targetDir, VersionConfig config, boolean elevated, boolean bootstrapUpdate, String[] appArgs) throws ElevationFailedException, OutdatedBootstrapException, InterruptedException, UpdateFailureException {
            // A bootstrap-update process already is the newer bootstrap running from the update
            // directory, so it skips these checks.
            if (!bootstrapUpdate) {
                VersionConfig updatedConfig;
                try {
                    updatedConfig = VersionUtil.loadVersionConfig(updateDir);
                } catch (ConfigurationException e) {
                    LOG.log(Level.SEVERE, "Cannot parse updated client version configuration", e);
                    // An update whose configuration cannot be read is deleted, so it is not tried
                    // again on every start.
                    IOUtils.deleteFileOrDirectory(updateDir);
                    return;
                }

                VersionNumber version = VersionNumber.parse(config.getVersion());
                VersionNumber updatedVersion = VersionNumber.parse(updatedConfig.getVersion());

                // An update whose version compares equal to or lower than the installed one is
                // deleted and not applied.
                if (updatedVersion.compareTo(version) <= 0) {
                    LOG.warning("Ignoring out-dated update " + updatedVersion + " (current: "
                                    + version + ")");
                    if(!IOUtils.deleteFileOrDirectory(updateDir)) {
                        LOG.severe("Failed to remove update directory");
                    }
                    return;
                }

                // The bootstrap file path comes from the update's own configuration. If that file
                // exists, the new bootstrap must do the install; otherwise this process copies the
                // files itself.
                File updatedBootstrap = new File(updateDir, updatedConfig.getBootstrap());

                if (updatedBootstrap.isFile()) {
                        // Only reached when the update is newer than the
                        // current version, so the new bootstrap is started
                        throw new OutdatedBootstrapException(updatedBootstrap);
                }
            }

		// Check if writing to the target directory is possible
                if(!canWrite(targetDir)) {
                    // An elevated process has no further fallback, so it fails. A normal process
                    // starts an elevated copy of itself, which repeats this update, and returns
                    // once that copy succeeds.
                    if (elevated) {
                        throw new UpdateFailureException(CauseType.FILESYSTEM, "Cannot write in target directory despite elevation.");
                    } else {
                        LOG.info("Target directory not writeable, will attempt process elevation");
                        tryRunElevated(userHome, targetDir, config, bootstrapUpdate, appArgs);
                        LOG.info("Elevated update terminated, no error reported.");
                        // main then launches the application from targetDir, which the elevated
                        // child has just updated.
                        return;
                    }
                }

		// Apply update
		LOG.info("Start updating installation...");
                LOG.info("Do not sleep anymore, try lock instead");

                try {

                        // Figure out stuff to remove
                        File bootstrapFile = new File(targetDir, config.getBootstrap());

                        if(bootstrapUpdate) {
                            // Acquire a lock on bootstrap file to ensure it is not in use
                            OsUtil.tryAcquireFile(bootstrapFile).close();
                        }

                        // Listed paths are removed before the copy, so files dropped from the new
                        // version do not stay behind.
                        List<String> cleanList = loadCleanList(updateDir);
                        for (String toBeCleaned : cleanList) {
                            File f = new File(targetDir, toBeCleaned);
                            if (f.exists()) {
                                try {
                                    // Entries that resolve outside targetDir, such as "../x", are
                                    // skipped with a warning instead of being deleted.
                                    if(IOUtils.isParentDir(targetDir, f)) {
                                        IOUtils.deleteFileOrDirectory(f);
                                    } else {
                                        LOG.log(Level.WARNING, "Child file " + f.getAbsolutePath()
                                                        + " seems to be outside application directory, " + targetDir.getAbsolutePath() + ", ignoring delete request.");
                                    }
                                } catch (IOException e) {
                                    LOG.log(Level.WARNING, "Failed to check parent-child relationship between: " + targetDir.getAbsolutePath() + " and "  + f.getAbsolutePath(), e);
                                }
                            }
                        }

			// Copy new files in
			IOUtils.copyDirectory(updateDir, targetDir);

			// configure bootstrap executable attribute
                        if(bootstrapUpdate) {
                            // The copied bootstrap replaced the old one, so its executable
                            // attribute is set again.
                            IOUtils.markExecutable(bootstrapFile);
                        }

			// Removing version_update-complete directory
                        if(!IOUtils.deleteFileOrDirectory(updateDir)) {
                            LOG.severe("Failed to remove update directory");
                        }
		} catch (IOException e) {
			// main catches this, shows the failure dialog, and still launches the installed
			// application.
			throw new UpdateFailureException(CauseType.FILESYSTEM, "Failed to copy new files", e);
		}
	}

    /**
     * Check if program can create files in a directory
     */
    private static boolean canWrite(File targetDir) {
        // Tests writability by actually creating a file, and treats any IOException as not
        // writable. The result of the delete is ignored.
        assert targetDir!= null;
        try {
            File f = File.createTempFile("wr_tst_", null, targetDir);
            f.delete();
            return true;
        } catch(IOException e) {
            LOG.log(Level.FINEST, "Cannot create file in " + targetDir.getAbsolutePath() + ", assuming not writable", e);
            return false;
        }
    }

	/**
	 * Reads the clean list from the update directory, one path relative to the target directory
	 * per line, in UTF-8. A missing list gives an empty list.
	 */
	private static List<String> loadCleanList(File updateDir) throws IOException {
                assert updateDir != null;

		File cleanListFile = new File(updateDir, UpdateManager.CLEAN_LIST_FNAME);

		BufferedReader reader = null;

		try {
                    reader = new BufferedReader(new InputStreamReader(
                                    new FileInputStream(cleanListFile), UpdateManager.UTF_8));
                    List<String> cleanList = new ArrayList<>();
                    String line;
                    while ((line = reader.readLine()) != null) {
                            cleanList.add(line);
                    }

                    // Deleted before copyDirectory runs, so the list itself is not copied into the
                    // target directory.
                    cleanListFile.delete();

                    return cleanList;
		} catch (FileNotFoundException e) {
			return Collections.emptyList();
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}

	/**
	 * Runs the bootstrap again with --elevated through the available privilege elevators, highest
	 * priority first, and waits for the elevated process to finish. Returns when one succeeds, and
	 * throws ElevationFailedException when none is available, none can start, or the update
	 * reports failure.
	 */
	private static void tryRunElevated(File userHome, File targetDir, VersionConfig config, boolean bootstrapUpdate, String[] appArgs) throws ElevationFailedException, InterruptedException {
                assert userHome != null && targetDir != null && config != null;

                // Not resolved against targetDir; getAbsolutePath in prepareBootstrapCommand
                // resolves this relative path against the current working directory.
                File bootstrap = new File(config.getBootstrap());
                List<String> command = prepareBootstrapCommand(bootstrap, targetDir, userHome, true, bootstrapUpdate, appArgs);

		// User prompt
		String prompt = Messages.getString("update.prompt", config.getAppName(),
				config.getVersion());

                String[] cmd = command.toArray(new String[command.size()]);

                // 11 is PriorityQueue's default initial capacity. Ordering comes only from the
                // comparator, reversed so that the highest priority comes first.
                PriorityQueue<IPrivilegesElevator> pq = new PriorityQueue<>(11, Collections.reverseOrder(new PrivilegesElevatorPriorityComparator()));
                // Implementations are found through the standard ServiceLoader mechanism. Those
                // that do not support the current system are logged and dropped.
                Iterator<IPrivilegesElevator> itr = ServiceLoader.load(
				IPrivilegesElevator.class).iterator();
                while(itr.hasNext()) {
                    IPrivilegesElevator elevator = itr.next();
                    if(elevator.supportsCurrentSystem()) {
                        pq.add(elevator);
                    } else {
                        LOG.finer("Ignoring unsupported elevator: " + elevator.getClass().getName());
                    }
                }

                // Leads to the permission error dialog in main.
                if(pq.isEmpty()) {
                        // If no suitable elevator has been found fail with a dialog for the user
                        throw new ElevationFailedException("Cannot find a suitable elevator");
                }

                // Then take the elevator candidates in priority order and use the first available
		while (!pq.isEmpty()) {
                    // Removes the highest-priority candidate that is left. If it cannot start its
                    // process, the loop tries the next one.
                    IPrivilegesElevator elevator = pq.poll();
                    String elevatorName = elevator.getClass().getName();
                    try {
			assert elevator.supportsCurrentSystem();
			
			// Grab icon, may be null...
                        String icon = System
					.getProperty(elevator.getClass().getName()
							+ ".icon");

                        ProcessBuilder builder = elevator.createElevatedProcessBuilder(cmd, prompt, icon);
                        // Merges standard error into standard output, so draining one stream keeps
                        // the child from blocking on either.
                        builder.redirectErrorStream(true);
			                        
                        LOG.info("Using elevator " + elevatorName + " with command " + builder.command());

			Process p = builder.start();
                        // Do not return until the elevated process completes; its
                        // output is consumed so the child process does not block
                        // on a full buffer.

                        ByteArrayOutputStream stdoutAndErr = new ByteArrayOutputStream();
                        IOUtils.copy(p.getInputStream(), stdoutAndErr);
                        
                        // Decoded with the platform default charset, only for logging.
                        LOG.info("[elevated]=>" + new String(stdoutAndErr.toByteArray()));

			// An interrupt while waiting goes up to main, which exits with status 1.
			int code = p.waitFor();

                        // A true result means the elevator has interpreted the exit code itself.
                        // With false, only exit code 0 counts as success.
                        if(!elevator.processExitCode(code)) {
                            LOG.fine("Elevator delegated exit code processing");

                            // Fall back to basic behavior: any non-zero exit
                            // code means the elevated update failed
                            if (code != 0) {
                                throw new ElevationFailedException("Non-zero error code returned by updater: "
                                                + code);
                            }
			}
				
                        // Success we return without fallbacks
                        return;
                    } catch(IOException e) {
                        // If IOException are thrown choose an other elevator
                        LOG.log(Level.SEVERE, "Cannot start process for elevator "
                                        + elevatorName + " attempt to find another elevator candidate.", e);
                    }
		}
                // No elevator could start its process
                throw new ElevationFailedException("No elevator could start the elevated update");
	}

	/**
	 * Builds a class loader over the configured class path, makes it the thread's context class
	 * loader, and calls the configured main class's public static main(String[]) on the current
	 * thread. Returns when that main returns.
	 */
	private static void launchApplication(File targetDir, String[] appArgs,
			VersionConfig config) throws ConfigurationException,
			InvocationTargetException {
                assert targetDir != null && config != null && appArgs != null;
		URLClassLoader loader = new URLClassLoader(prepareClasspath(
				targetDir, config.getClassPath()));

		// Code in the application that looks up classes or resources through the context class
		// loader then finds the application's jars.
		Thread.currentThread().setContextClassLoader(loader);

		// Invoke the main method of the target application in the current thread
                try {
			Class<?> c = loader.loadClass(config.getMainClass());
			// getMethod finds only public methods, so a main that is not public leads to
			// NoSuchMethodException and a ConfigurationException.
			Method m = c.getMethod("main", String[].class);

			LOG.info("Invoking target application now: " + c.getName() + " with args " + Arrays.toString(appArgs));

			// As method is static pass in null as instance
			m.invoke(null, new Object[] { appArgs });
                        LOG.info("End of of target application invocation");
                } catch (ClassNotFoundException e) {
                        throw new ConfigurationException("Cannot find main class",
					e);
                } catch (NoSuchMethodException e) {
			throw new ConfigurationException(
					"Specified class do not contains a valid main metod", e);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException(
					"Failed to access main method", e);
		}

	}
}
