package ch.fendenix.lib.update;

/**
 * Listener informed by the {@link UpdateManager} about the progress of an update.
 */
public interface IProgressListener {

	/**
	 * Invoked when a new resource is being downloaded.
	 *
	 * @param resource description of the resource
	 */
	void updateProgress(String resource);

	/**
	 * Invoked with the overall progress of the update.
	 *
	 * @param percent progress between 0 and 100
	 */
	void updateProgress(int percent);

	/**
	 * Invoked once all the files of the update have been downloaded.
	 */
	void updateFinished();

	/**
	 * Invoked when the update has been cancelled.
	 */
	void updateCancelled();
}
