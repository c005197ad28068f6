/*
 * Shared between a cancelling thread and the HttpUtils transfer thread. The transfer attaches its
 * connection through setConnection and checks isCancel between buffers, while setCancel may be
 * called from any thread.
 */
package com.android.lzdevstructrue.utilhttp;

import java.net.HttpURLConnection;

/**
 * Cancel switch of one transfer. Setting it closes the connection in use, so a blocked upload or
 * download ends at once with an exception.
 */
public class HttpControl {

	private volatile boolean cancel;
	private volatile HttpURLConnection connection;

	public HttpControl(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
		// Read once into a local, so a concurrent setConnection(null) cannot change it between the
		// null check and disconnect.
		HttpURLConnection current = connection;
		if (cancel && current != null) {
			current.disconnect();
		}
	}

	/** Remembers the connection of the running transfer; null when it has ended. */
	void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		// Covers a cancel that arrived before the connection was attached: the connection is
		// closed as soon as it becomes known.
		if (connection != null && cancel) {
			connection.disconnect();
		}
	}
}
