/*
 * Declares two ways to start a loader for a task number: with named parameters in a map, or with
 * varargs command strings.
 */
package com.android.wellchat.bll;

import android.support.v4.app.LoaderManager;

import java.util.HashMap;

public interface ModelBaseInfc {
    void initLoader(LoaderManager loaderManager, int taskNo, HashMap<String, String> map);
    void initLoader(LoaderManager loaderManager, int taskNo, String ... cmd);

}
