/*
 * Contract for a cancellable upload that reports progress in percent.
 */
package com.braratia.timevalley.service.upload;

public interface UploadTask {

    public interface ProgressListener{
        public void onProgress(int progress);
    }

    abstract void notifyProgress(int percent);

    public void cancel();
}
