package com.obtelor.android.project.readKids.utils;

/**
 * Listener when the task is finished working<br>
 * 与后台交互好了之后的操作<br>
 * <br>
 * 
 */
public abstract class LoadFileListener {
    /**
     * Receives the local path once the file is available. The other callbacks are optional and do
     * nothing by default.
     */
    public abstract void onSuccess(String filePath);

    public void onFailure() {
    };

    public void onBegin() {
    }
    
    public void onProgress(int percentCount){
        
    }
}
