/*
 * Base for loader callbacks that deliver ModelBases; it leaves onLoaderReset empty, so subclasses
 * supply loader creation and the finished handling.
 */
package com.android.wellchat.bll;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class ModelBaseLogic implements LoaderManager.LoaderCallbacks<ModelBases> {

    @Override
    public void onLoaderReset(Loader<ModelBases> loader) {
    }


}
