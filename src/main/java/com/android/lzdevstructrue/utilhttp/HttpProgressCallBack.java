/*
 * onLoading gets each new whole percent, and only when the total length is known.
 */
package com.android.lzdevstructrue.utilhttp;

/**
 * Callback of an upload or download that also reports progress, in percent, as it changes.
 */
public interface HttpProgressCallBack extends HttpResponseCallBack {
	void onLoading(int progress);
}
