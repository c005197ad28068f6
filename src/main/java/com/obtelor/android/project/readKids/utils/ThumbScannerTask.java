package com.obtelor.android.project.readKids.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbScannerTask extends SafeAsyncTask<Void, Void, List<ImageBean>>{

    @Override
    protected List<ImageBean> run(Void... params) {
            MediaScanner mMediaScanner = new MediaScanner(BeemApplication.getContext());
            mMediaScanner.scanFile(Environment.getExternalStorageDirectory().getAbsolutePath(), "image/*");
            
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = BeemApplication.getContext().getContentResolver();
            

            StringBuilder selection = new StringBuilder();
            selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
            selection.append(" or ");
            selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
            Cursor mCursor = null;
            List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
            try {
                // The two ? placeholders in the selection take image/jpeg and image/png, in that
                // order.
                mCursor = mContentResolver.query(mImageUri, null, selection.toString(), new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_TAKEN);
                if (mCursor != null) {
                    mCursor.moveToLast();
                }
                do {
                    // The DATA column holds each image's file path, and that path is the only
                    // field set on each ImageBean.
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    ImageBean imageBean = new ImageBean();
                    imageBean.setFilepath(path);
                    imageBeanList.add(imageBean);

                } while (mCursor.moveToPrevious());
            } catch (Exception e) {
                LZL.e(e);
            } finally {
                if (mCursor != null && (!mCursor.isClosed())) {
                    mCursor.close();
                }
            }
            return imageBeanList;
    }
}
