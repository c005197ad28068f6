/*
 * Adapts the app's presenter base for this module and adds a way to discard a loader by its id.
 */
package com.elviria.moments.models;

import android.support.v4.app.LoaderManager;

/** 
* @ClassName ModelBaseIP 
* @Description 网络请求Presenter基类; registerBus, unregisterBus and the loaderManager field come from
* the app's own presenter base.
*/
public class ModelBaseIP extends com.android.wellchat.bll.ModelBaseIP {

	/**
	 * For presenters that are handed a LoaderManager with each request; loaderManager stays null.
	 */
	public ModelBaseIP() {
		super(null);
	}

	public ModelBaseIP(LoaderManager loaderManager) {
		super(loaderManager);
	}

	/**
	 * Destroys the loader with this id, so the next initLoader with the same id starts a new load.
	 */
	protected void deleteLoader(int loaderId) {
		// Only presenters built with the LoaderManager constructor can call this.
		loaderManager.destroyLoader(loaderId);
	}
}
