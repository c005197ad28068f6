package com.android.lzdevstructrue.mLoader;

import android.annotation.SuppressLint;
import android.content.AsyncTaskLoader;
import android.content.Context;

import com.android.lzdevstructrue.utillog.LZL;

/**
 * custom loader
 * 注意：注意：注意：使用的是 import android.content.AsyncTaskLoader; android.content包下
 *@example
 *       this.getLoaderManager().initLoader(0, bundle, this);//bundle non need
 *      @Override
 *      public Loader<List<RelatedActivityBean>> onCreateLoader(int arg0, Bundle arg1) {
 *      		return RelatedLoader.getLoader(LZApplication.getAppContext());
 *      }
 */
@SuppressLint("NewApi")
public abstract class LZLoader1<D> extends AsyncTaskLoader<D> {
    // objects that represent the Loader's result set.
    private D clientDatas;

    /**
     * Same lifecycle as LZLoader, but built on the framework AsyncTaskLoader; initObserver runs
     * here before subclass fields are set.
     */
    public LZLoader1(Context context) {
        super(context);
        initObserver();
    }
    // The result last delivered, or null before the first load and after reset.
    public D getClientDatas() {
        return clientDatas;
    }
    //观察者发生变化时，通知本loader来进行加载
    public abstract void initObserver();
    public abstract void releaseObserver();

    /**
     * Starts an asynchronous load of the data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread.
     */
    @Override
    protected void onStartLoading() {
    	LZL.e("onStartLoading "+getClass().getName());
        // Deliver any previously loaded clientDatas immediately.
        if (clientDatas != null) {
            deliverResult(clientDatas);
        }

        // takeContentChanged clears the flag as it reads it, so a change found here is acted on
        // once.
        if (takeContentChanged() ) {
            // When the observer detects a change, it will call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged() to return true.
            // If this is ever the case (or if the current data is null), we force a new load.
            forceLoad();
        } else if (clientDatas == null){
            // If the current data is null... then we should make it non-null! :)
            forceLoad();
        }
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(D newDatas) {
    	LZL.v("deliverResult");
        // After reset, a result arriving late is released rather than stored.
        if (isReset() && newDatas != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(newDatas);
        } else {
            // Store the new result before delivering it; release the old one afterwards, unless it
            // is the same object being delivered again.
            D oldData = clientDatas;
            clientDatas = newDatas;

            if (isStarted()) {
                // If the Loader is in a started state, have the super class deliver the
                // results to the client.
                super.deliverResult(newDatas);
            }

            // Invalidate the old clientDatas as we don't need it any more.
            if (oldData != null && oldData != newDatas) {
                releaseResources(oldData);
            }
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
    	LZL.d("onStopLoading "+getClass().getName());
        // Attempt to cancel the current load clientDatas if it is executing.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(D datas) {
        // Results from cancelled loads are never stored, so releasing them here is the only
        // cleanup they get.
        super.onCanceled(datas);

        // At this point we can release the resources associated with clientDatas if needed.
        releaseResources(datas);
        LZL.v("onCanceled");
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped.
    	LZL.v("onReset");
        // Cancelling the running load comes before releasing the cache, so no result arrives after
        // it is cleared.
        onStopLoading();

        // At this point we can release the resources associated with the clientDatas if needed.
        if (clientDatas != null) {
            releaseResources(clientDatas);
            clientDatas = null;
        }
        // The LZLoader1 is being reset, so we should stop monitoring for changes.
        releaseObserver();
    }
    // 子类实现和自定义--默认不处理
    public void releaseResources(D datas) {
        // For a simple List<> there is nothing to do.  For something like a Cursor, we 
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }
}
