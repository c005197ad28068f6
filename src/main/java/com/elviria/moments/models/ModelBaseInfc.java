/*
 * Declares one entry point that starts a loader by id with string parameters.
 */
package com.elviria.moments.models;

import android.support.v4.app.LoaderManager;

/** 
* @ClassName ModelBaseInfc 
* @Description 基础网络请求接口 
*/
public interface ModelBaseInfc {

	public void initLoader(LoaderManager loaderManager, final int id, final String... params);
}
