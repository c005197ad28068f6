/*
 * Adapts LZLoader1 so subclasses only implement loadData(), which runs from loadInBackground.
 * getData exposes the result the framework keeps for the client.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader1;
import com.android.lzdevstructrue.utillog.LZL;

/**
 * LZLoader1 (the framework loader) whose result comes from loadData(). Subclasses still watch
 * their data source through initObserver/releaseObserver. A failing loadData() delivers null.
 */
public abstract class AsyncLoader1<D> extends LZLoader1<D> {

	public AsyncLoader1(Context context) {
		super(context);
	}

	protected abstract D loadData() throws Exception;

	@Override
	public D loadInBackground() {
		// A failure is logged and yields null, so callers cannot tell a failed load from a load
		// that returned null.
		try {
			return loadData();
		} catch (Exception e) {
			LZL.e(e);
			return null;
		}
	}

	/** The result last delivered, or null before the first load. */
	public D getData() {
		return getClientDatas();
	}
}
