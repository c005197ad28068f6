/*
 * Asks the media scanner to rescan external storage, then queries the media store for all JPEG and
 * PNG images. It returns their file paths as ImageBeans, newest first.
 */
package com.elviria.moments.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.elviria.moments.MApplication;
import com.elviria.moments.model.talking.bll.ImageBean;
import com.elviria.moments.utils.MediaScanner;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbScannerTask extends SafeAsyncTask<Void, Void, List<ImageBean>>{

	@Override
	protected List<ImageBean> run(Void... params) {
		//更新媒体库
		MediaScanner mediaScanner = new MediaScanner(MApplication.getAppContext());
		// The rescan runs first so images added recently can appear in the query that follows.
		mediaScanner.scanFile(Environment.getExternalStorageDirectory().getAbsolutePath(), "image/*");

        /*
         * 从媒体库查询所有图片
         */
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = MApplication.getAppContext().getContentResolver();
        StringBuilder selectBuff = new StringBuilder();
        selectBuff.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        selectBuff.append(" or ");
        selectBuff.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(mImageUri, null,selectBuff.toString(),
            		new String[] { "image/jpeg", "image/png" }, 
            		MediaStore.Images.Media.DATE_TAKEN);
            if (mCursor != null) {
            	// Rows are sorted by date taken in ascending order, so starting at the last row
            	// and stepping backwards lists the newest images first.
            	mCursor.moveToLast();
			}
            
            // If the query returns no rows or no cursor, the first read throws. The error is
            // logged and an empty list is returned.
            do { 
            	String filepath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            	ImageBean imageBean = new ImageBean();
            	imageBean.setFilepath(filepath);
            	imageBeanList.add(imageBean);
            } while (mCursor.moveToPrevious());
        } catch (Exception e) {
			LZL.e(e);
		} finally {
			// The cursor is closed even when reading fails.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return imageBeanList;
	}
}
