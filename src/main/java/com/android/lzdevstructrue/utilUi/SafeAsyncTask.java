/*
 * doInBackground wraps run() and stores any exception in a field, which onPostExecute reads on the
 * main thread to choose between onSuccess and onFailure. Cancellation goes through
 * notifyCancelled, which can be reached twice: once from cancelTask and once from AsyncTask's own
 * onCancelled(Result) when the cancelled work ends. The atomic flag lets only the first of these
 * calls through.
 */
package com.android.lzdevstructrue.utilUi;

import android.os.AsyncTask;

import com.android.lzdevstructrue.utillog.LZL;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask whose work is run(); an exception thrown there reaches onFailure instead of crashing,
 * a result reaches onSuccess, and onFinish follows either. A cancelled task gets none of the
 * three: cancelTask calls onCancelled() at once, so a task can abort its transfer there.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Exception exception;
	/**
	 * Atomic because cancelTask may run on any thread, while AsyncTask calls onCancelled(Result)
	 * on the main thread.
	 */
	private final AtomicBoolean cancelNotified = new AtomicBoolean(false);

	protected abstract Result run(Params... params);

	public abstract void onSuccess(Result result);

	public abstract void onFailure(Exception e);

	/** Runs on the main thread after onSuccess or onFailure. */
	public void onFinish() {
		// Nothing to do unless a subclass needs it.
	}

	@Override
	protected Result doInBackground(Params... params) {
		try {
			return run(params);
		} catch (Exception e) {
			LZL.e(e);
			// Kept for onPostExecute, which AsyncTask runs on the main thread after doInBackground
			// returns.
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		try {
			if (exception == null) {
				onSuccess(result);
			} else {
				onFailure(exception);
			}
		} finally {
			// onFinish runs even when onSuccess or onFailure throws, and that exception still
			// propagates afterwards.
			onFinish();
		}
	}

	@Override
	protected void onCancelled(Result result) {
		// Overrides the one-argument form so that AsyncTask's own cancel path also passes through
		// the once-only check.
		notifyCancelled();
	}

	/** onCancelled() runs once, either from cancelTask or when the cancelled work has ended. */
	private void notifyCancelled() {
		if (cancelNotified.compareAndSet(false, true)) {
			onCancelled();
		}
	}

	/** True while the task has been started and is neither finished nor cancelled. */
	public static boolean isRunning(SafeAsyncTask<?, ?, ?> task) {
		// A task that was created but never executed is PENDING and so counts as not running.
		return task != null && task.getStatus() == Status.RUNNING && !task.isCancelled();
	}

	/** Cancels the task, if any, and calls its onCancelled() right away. */
	public static void cancelTask(SafeAsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
		// cancel returns false when the task has already finished or was already cancelled;
		// onCancelled() is then not called again.
		if (task != null && task.cancel(mayInterruptIfRunning)) {
			task.notifyCancelled();
		}
	}
}
