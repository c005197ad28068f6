/*
 * Scans the device's external media store for either photos or videos on a background thread and
 * groups the rows by the name of each file's parent folder. doInBackground picks the images or the
 * video table from the type given to the constructor and queries it sorted by date. It walks the
 * cursor from the last row backward, so the latest-dated rows are added first. Each row becomes an
 * ImageBean with its path and type, plus id, duration and size where they apply, and is added to
 * the ImageGroup keyed by its folder name. On an exception the error is logged, and the groups
 * built up to that point are returned.
 */
package com.braratia.timevalley.service.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.UserTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.utils.ZHGUtils;

import java.io.File;
import java.util.HashMap;

public abstract class ThumbScannerTask extends
		UserTask<Void, Void, HashMap<String, ImageGroup>> {
	/**
	 * Type codes for the scan, also copied onto each ImageBean through setType.
	 */
	private static final int SCANNER_PHOTO = 0;
	private static final int SCANNER_VIDEO = 1;
	private int scannerType = SCANNER_PHOTO;

	/**
	 * Any value other than 0 makes the query use the video table, but id and duration are read
	 * only when the value is exactly 1.
	 */
	public ThumbScannerTask(int type) {
		scannerType = type;
	}

	@SuppressLint("InlinedApi")
	@Override
	public HashMap<String, ImageGroup> doInBackground(Void... params) {

		Uri mImageUri;
		if (scannerType == SCANNER_PHOTO) {
			mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}

		ContentResolver mContentResolver = LZApplication.getAppContext()
				.getContentResolver();

		// Builds two MIME_TYPE placeholders joined by or; the photo query binds them to JPEG and
		// PNG, while the video query passes no selection and never uses this string.
		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ");
		selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");

		HashMap<String, ImageGroup> imageGroups = new HashMap<String, ImageGroup>();
		Cursor mCursor = null;
		try {
			if (scannerType == SCANNER_PHOTO) {
				mCursor = mContentResolver.query(
						mImageUri,
						null,
						selection.toString(),
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_TAKEN);
			} else {
				mCursor = mContentResolver.query(mImageUri, null, null,
						null, MediaStore.Video.Media.DATE_ADDED);
			}

			if (mCursor != null) {
				// Starts at the last row so the backward loop visits rows in descending date
				// order.
				mCursor.moveToLast();
			}

			do {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));

				File file = new File(path);
				// A file with no parent uses its own name as the group key.
				String dirName;
				if (file.getParentFile() != null) {
					dirName = file.getParentFile().getName();
				} else {
					dirName = file.getName();
				}

				// Groups are created on first use, so each folder name maps to a single ImageGroup
				// that collects all of its rows.
				ImageGroup imageGroup = imageGroups.get(dirName);
				if (imageGroup == null) {
					imageGroup = new ImageGroup();
					imageGroup.setDirName(dirName);
					imageGroups.put(dirName, imageGroup);
				}

				ImageBean imageBean = new ImageBean();
				imageBean.setPath(path);

				if (scannerType == SCANNER_VIDEO) {
					// Only video rows carry an id and a duration.
					long id = mCursor.getLong(mCursor
							.getColumnIndex(MediaStore.Images.Media._ID));
					int duration = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Video.Media.DURATION));
					imageBean.setId(id);
					// MediaStore reports duration in milliseconds; integer division gives whole
					// seconds rounded down, with a floor of one: 2500 ms becomes 2 and 400 ms
					// becomes 1.
					duration = duration / 1000;
					if (duration < 1)
						duration = 1;
					imageBean.setDuration(duration);
				}

				// Width and height columns are read only when ZHGUtils.hasJellyBean() is true;
				// otherwise setWidth and setHeight are never called.
				if (ZHGUtils.hasJellyBean()) {
					int width = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Images.Media.WIDTH));
					int height = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Images.Media.HEIGHT));
					imageBean.setWidth(width);
					imageBean.setHeight(height);
				}

				imageBean.setType(scannerType);
				imageGroup.addImage(imageBean);

			} while (mCursor.moveToPrevious());

		} catch (Exception e) {
			// Any exception ends the scan early; the method still returns whatever groups were
			// filled before it.
			LZL.e(e);
		} finally {
			// Closes the cursor whether the loop finished or threw.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return imageGroups;
	}

}
