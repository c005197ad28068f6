/*
 * Base loader callbacks producing ModelBases results; subclasses supply loader creation and
 * completion, and reset does nothing.
 */
package com.elviria.moments.models;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/** 
* @ClassName ModelBaseLogic 
* @Description 封装后的Loader 网络请求基类
*/
public abstract class ModelBaseLogic implements LoaderManager.LoaderCallbacks<ModelBases>{
	
	@Override
	public void onLoaderReset(Loader<ModelBases> arg0) {}
}
