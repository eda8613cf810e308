package ch.fendenix.lib.update;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Utility class for GUI-related tasks.
 */
public class DialogsUtil {
	private static final Logger LOG = Logger.getLogger(DialogsUtil.class.getName());

	/*
	 * Configures the look & feel of all Swing components.
	 */
	static {
		// cannot do that in headless environment
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				// Runs once when the class loads. A failure is only logged and the default look
				// and feel stays.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				LOG.log(Level.WARNING, "Failed to set native look&feel", e);
			}
		}
	}

	/**
	 * Exists only to defeat instantiation.
	 */
	private DialogsUtil() {
		// empty
	}

	/**
	 * Creates a dialog telling the user to wait.
	 *
	 * @param key i18n key of the message
	 * @return the dialog with a message or null on error
	 */
	public static JDialog createWaitDialog(String key) {
		// The cast passes null as the whole array, which selects the message lookup without format
		// parameters.
		return createWaitDialog(key, (Object[]) null);
	}

	/**
	 * Convenient method for (swing) making a JOptionPane dialog visible.
	 * <p> Use this method to show a dialog that have been created with
	 * {@link JOptionPane#createDialog(String)} </p>.
	 * <p> The dialog shouldn't be visible after creation, because this would make
	 * this method useless. </p>
	 *
	 * @param dlg Dialog to display.
	 */
	public static void showDialog(JDialog dlg) {
		if (dlg != null) {
			// Returns at once, even for a modal dialog, because showing happens later on the event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dlg.setVisible(true);
				}
			});
		}
	}

	/**
	 * Convenient method to hide and dispose a dialog.
	 * <p> Use this method to dispose a dialog that is visible. </p>
	 *
	 * @param dlg Dialog to dispose or <code>null</code>.
	 */
	public static void disposeDialog(JDialog dlg) {
		if (dlg != null) {
			// Queued after any earlier showDialog call, so the hide cannot run before the show.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dlg.setVisible(false);
					dlg.dispose();
				}
			});
		}
	}

	/**
	 * Creates a dialog telling the user to wait.
	 *
	 * @param key    i18n key of the message
	 * @param params optional parameters for message formatting
	 * @return the (not yet visible) dialog with a message or null on error
	 */
	public static JDialog createWaitDialog(String key, Object... params) {
		// On Mac no wait dialog is created. Callers get null, which showDialog and disposeDialog
		// accept.
		if (OsUtil.isOsMac()) {
			return null;
		}
		if (key == null) {
			throw new NullPointerException("message key cannot be null");
		}
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		final String message = params != null ? Messages.getString(key, params) : Messages.getString(key);
		final FutureTask<JDialog> task = new FutureTask<JDialog>(new Callable<JDialog>() {
			public JDialog call() throws Exception {
				// The empty options array leaves the pane without buttons. Together with
				// DO_NOTHING_ON_CLOSE, the user cannot close it, so it stays until disposeDialog.
				JDialog dlg = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[0], null)
					.createDialog(null, Messages.getString("dialog.wait.title"));
				dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				return dlg;
			}
		});
		// Must not be called on the event dispatch thread. The task is queued behind the current
		// event, and get() would then block that thread forever.
		SwingUtilities.invokeLater(task);
		try {
			return task.get();
		} catch (CancellationException e) {
			/* return null */
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the method then returns
			// null.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			// Rethrows whatever the dialog construction threw, wrapped only if it is checked.
			dispatchThrowable(e.getCause());
		}
		return null;
	}

	/**
	 * Shows modal error dialog.
	 *
	 * @param key i18n key of the message
	 */
	public static void showErrorDialog(String key) {
		showErrorDialog(key, (Object[]) null);
	}

	/**
	 * Shows modal error dialog.
	 *
	 * @param key    i18n key of the message
	 * @param params optional parameters for message formatting
	 */
	public static void showErrorDialog(String key, Object... params) {
		showDialog(key, params, "dialog.error.title", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows modal dialog with given parameters.
	 */
	private static void showDialog(final String key, final Object[] params, String titleKey, final int messageType) {
		if (key == null || titleKey == null) {
			throw new NullPointerException("message keys cannot be null");
		}
		final String title = Messages.getString(titleKey);
		final String message = params != null ? Messages.getString(key, params) : Messages.getString(key);
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				// Blocks until the user closes the modal dialog. invokeAndWait throws an Error if
				// called on the event dispatch thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, message, title, messageType);
					}
				});
			} catch (InvocationTargetException e) {
				dispatchThrowable(e.getCause());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else {
			// In headless mode the message goes to standard output, one line each.
			System.out.println(title + ": " + message);
		}
	}

	/**
	 * Dispatches throwable to the caller.
	 */
	private static void dispatchThrowable(Throwable e) {
		if (e instanceof Error) {
			throw (Error) e;
		}
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new RuntimeException("Undeclared throwable", e);
	}
}
