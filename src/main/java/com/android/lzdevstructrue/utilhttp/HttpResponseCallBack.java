/*
 * A single method covers both outcomes, so implementations check e before reading strResponse.
 */
package com.android.lzdevstructrue.utilhttp;

/**
 * Outcome of a request made through HttpUtils, delivered on the thread that ran it: e is null and
 * strResponse holds the body (the saved file's path for a download) on success; otherwise e tells
 * why it failed.
 */
public interface HttpResponseCallBack {
	void onComplete(Exception e, String strResponse);
}
