/*
 * Ties a LoaderManager to a ModelBaseInfc so that a task number and a parameter map start a loader
 * through infc.initLoader. registerBus and unregisterBus subscribe this object to the default
 * EventBus and are meant to be called as a pair.
 */
package com.android.wellchat.bll;

import android.support.v4.app.LoaderManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ModelBaseIP {
    protected LoaderManager loaderManager;
    protected ModelBaseInfc infc;

    public ModelBaseIP(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public ModelBaseIP(LoaderManager loaderManager, ModelBaseInfc infc) {
        this(loaderManager);
        this.infc = infc;
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delegates with forceRunning set to false.
     */
    public void executeTask(int taskNo, HashMap<String, String> map) {
        executeTask(false, taskNo, map);
    }

    /**
     * execute task.
     *
     */
    public void executeTask(boolean forceRunning, int taskNo, HashMap<String, String> map) {
        // infc is only set by the two-argument constructor; with the one-argument form it is null
        // here.
        infc.initLoader(loaderManager, taskNo, map);
    }

}
