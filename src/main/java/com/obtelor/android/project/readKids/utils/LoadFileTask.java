/*
 * Resolves a path or URL to a local file path on a background thread, downloading the file when
 * needed. If loadUrl already names an existing local file, it is returned unchanged. Otherwise the
 * part after the last '/' becomes a file name in the chat file directory, and the file is fetched
 * there synchronously while download percentages are forwarded through publishProgress. The result
 * is the saved file's absolute path, or null when loadUrl is empty or the download reports
 * failure.
 */
package com.obtelor.android.project.readKids.utils;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.obtelor.android.project.readKids.UserTask;

import java.io.File;

/**
 * 加载本地或远程文件<br>
 * <br>
 * 
 */
public abstract class LoadFileTask extends UserTask<Object, Object, String> {
    private String loadUrl;

    public LoadFileTask(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    @Override
    public String doInBackground(Object... params) {
        String localFilePath = null;
        if (!TextUtils.isEmpty(loadUrl)) {
            File localFile = new File(loadUrl);
            if (localFile.exists()) {
                localFilePath = loadUrl;
            } else {
                // For a loadUrl ending in /media/pic.jpg this yields pic.jpg. With no '/' at all,
                // lastIndexOf gives -1, so the whole string is used. Two URLs with the same last
                // segment are saved to the same file.
                String fileName = loadUrl.substring(loadUrl.lastIndexOf("/") + 1, loadUrl.length());
                File saveFile = new File(AppFileDirManager.getInstance().getChatFileRootDir(), fileName);
                boolean exe = HttpUtils.getInstance().syncExeDownloadFile(loadUrl, saveFile, null, new HttpProgressCallBack() {
                    
                    @Override
                    public void onLoading(int percentCount) {
                        publishProgress(percentCount);
                    }
                    
                    @Override
                    public void onComplete(Exception ex, String strResponse) {
                        if(ex!=null){
                            ex.printStackTrace();
                        }
                    }
                });
                if (exe) {
                    localFilePath = saveFile.getAbsolutePath();
                }
            }
        }
        return localFilePath;
    }

}
