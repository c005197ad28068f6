package com.android.lzdevstructrue.mLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.android.lzdevstructrue.utillog.LZL;

/**基类loader**/
public abstract class LZLoader<D> extends AsyncTaskLoader<D> {
    // objects that represent the Loader's result set.
    private D clientDatas;

    public LZLoader(Context context) {
        super(context);
        // Runs from the constructor before subclass fields are initialised, so initObserver must
        // not rely on them.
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

        // takeContentChanged also clears the flag, so each change triggers one reload.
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
        // Once reset, a late result is released and never cached.
        if (isReset() && newDatas != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(newDatas);
        } else {
            // The cache is swapped before delivery, and the old result is released only after the
            // new one is handed over, and never if it is the same object.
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
        // A cancelled load's result is never cached, so it is released here.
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
        // Stopping first cancels any running load before the cached result is released.
        onStopLoading();

        // At this point we can release the resources associated with the clientDatas if needed.
        if (clientDatas != null) {
            releaseResources(clientDatas);
            clientDatas = null;
        }
        // The LZLoader is being reset, so we should stop monitoring for changes.
        releaseObserver();
    }
    // 子类实现和自定义--默认不处理
    public void releaseResources(D datas) {
        // For a simple List<> there is nothing to do.  For something like a Cursor, we 
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }
}
