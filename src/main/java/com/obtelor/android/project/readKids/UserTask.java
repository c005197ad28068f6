/*
 * Gives the app its own UserTask type over the library base class, and adds a static helper that
 * cancels a task only while it is still pending or running.
 */
package com.obtelor.android.project.readKids;

/**
 * The lzdevstructrue UserTask (an AsyncTask whose steps are public), with a helper that cancels
 * a task that may not have been made yet.
 */
public abstract class UserTask<Params, Progress, Result> extends
		com.android.lzdevstructrue.utilUi.UserTask<Params, Progress, Result> {

	/**
	 * Cancels task unless it is null or already finished.
	 */
	public static void cancelTask(UserTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
		if (task != null && task.getStatus() != Status.FINISHED) {
			task.cancel(mayInterruptIfRunning);
		}
	}
}
