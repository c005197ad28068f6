/*
 * Subclasses implement loadData(); loadInBackground wraps it so that any exception is logged and
 * becomes a null result, and getData() reads the delivered result back through LZLoader's
 * getClientDatas().
 */
package com.android.lzdevstructrue.ui;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utillog.LZL;

/**
 * LZLoader whose result comes from loadData(); it watches no data source, so it reloads only when
 * forced or when it has no result yet. A failing loadData() delivers null.
 */
public abstract class AsyncLoader<D> extends LZLoader<D> {

	public AsyncLoader(Context context) {
		super(context);
	}

	protected abstract D loadData() throws Exception;

	@Override
	public D loadInBackground() {
		try {
			// A failed load and a loadData() that returns null look the same to the caller: both
			// deliver null.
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

	@Override
	public void initObserver() {
		// No data source is observed.
	}

	@Override
	public void releaseObserver() {
		// No data source is observed.
	}
}
