/*
 * Wraps doInBackground in a FutureTask that runs on AsyncTask's thread pool. The future's done()
 * fires once, however the task ends, and posts the outcome to the main-thread handler, which marks
 * the task FINISHED and calls onCancelled or onPostExecute. status moves from PENDING to RUNNING
 * to FINISHED, and execute refuses anything but PENDING, so each instance runs once.
 * publishProgress posts to the same handler, so progress and completion arrive in the order they
 * were posted.
 */
package com.android.lzdevstructrue.utilUi;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A background task with the steps of AsyncTask, public so tasks and callers in other packages can
 * define and call them, and one difference: cancel calls onCancelled on the main thread at once,
 * even while doInBackground still runs (whose result is then dropped). Tasks stop their work from
 * onCancelled, e.g. an upload sets its cancel flag there.
 */
public abstract class UserTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile so that getStatus called on another thread sees the updates made on the main
	 * thread.
	 */
	private volatile Status status = Status.PENDING;
	/**
	 * Set in execute before the future is submitted, and submission to the executor makes the
	 * value visible to the pool thread that runs call().
	 */
	private Params[] params;

	private final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
		@Override
		public Result call() {
			return doInBackground(params);
		}
	}) {
		@Override
		protected void done() {
			Result result = null;
			boolean cancelled = false;
			try {
				// get() does not block here, because the future is already complete. After a
				// cancel it throws CancellationException even while call() is still running, so
				// that result is dropped.
				result = get();
			} catch (CancellationException e) {
				cancelled = true;
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				// An exception from doInBackground is rethrown on the thread running done();
				// nothing is posted, so neither onPostExecute nor onCancelled runs and status
				// stays RUNNING.
				throw new RuntimeException("doInBackground failed", e.getCause());
			}
			final Result finalResult = result;
			final boolean wasCancelled = cancelled;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Set on the main thread just before the callback, so isCancelled can already
					// be true while status still reads RUNNING.
					status = Status.FINISHED;
					if (wasCancelled) {
						onCancelled();
					} else {
						onPostExecute(finalResult);
					}
				}
			});
		}
	};

	public abstract Result doInBackground(Params... params);

	public void onPreExecute() {
	}

	public void onPostExecute(Result result) {
	}

	public void onProgressUpdate(Progress... values) {
	}

	public void onCancelled() {
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Returns false once the task has completed or was already cancelled. On true, done()
		// posts onCancelled even if doInBackground keeps running.
		return future.cancel(mayInterruptIfRunning);
	}

	/** Runs the task on AsyncTask's thread pool; call on the main thread, once. */
	public final UserTask<Params, Progress, Result> execute(Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + status);
		}
		status = Status.RUNNING;
		// Runs on the caller's thread before the work is submitted.
		onPreExecute();
		this.params = params;
		// THREAD_POOL_EXECUTOR lets several tasks run at once, unlike AsyncTask's default serial
		// executor.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
		return this;
	}

	/** From doInBackground: onProgressUpdate gets the values on the main thread, unless cancelled. */
	protected final void publishProgress(final Progress... values) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the posted work runs, so progress queued before a cancel is dropped
				// if the cancel happens first.
				if (!isCancelled()) {
					onProgressUpdate(values);
				}
			}
		});
	}
}
