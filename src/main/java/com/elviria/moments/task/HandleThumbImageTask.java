/*
 * Same pipeline as the full-size image task, but it targets 130×130 when choosing the decode
 * sample size. Set the source and destination through the chained setters, then call run. run
 * retries up to three times on OutOfMemoryError. compressedBitmap decodes the bounds, decodes a
 * downsampled bitmap, rotates it by the stored picture degree and re-encodes it as JPEG until the
 * output is at most 200 KB.
 */
package com.elviria.moments.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.elviria.moments.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class HandleThumbImageTask extends SafeAsyncTask<Object, Integer, Object> {
	/**
	 * 加载图片的width 
	 */
	public static final int DEFAULT_IMG_WIDTH = 130;
	
	/**
	 * 加载图片的height 
	 */
	public static final int DEFAULT_IMG_HEIGHT = 130;
	/**
	 * 原图路径
	 */
	private String filePath;
	/**
	 * 缩略图路径
	 */
	private String thumbPath;

	@Override
	public Object run(Object... params) {
		// Nothing happens unless the source path is non-empty and the file exists. The result is
		// always null.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				boolean retry = true;
				int retryCount = 0;
				// retryCount caps the attempts at three. A collection is requested after each
				// out-of-memory failure before trying again.
				while (retry && retryCount < 3) {
					try {
						compressedBitmap(filePath, thumbPath, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
						retry = false;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
						retry = true;
						retryCount++;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 设置原图路径
	 * @param filePath
	 * @return
	 */
	public HandleThumbImageTask withFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}
	
	/**
	 * 设置缩略图路径
	 * @param thumbPath
	 * @return
	 */
	public HandleThumbImageTask withThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
		return this;
	}
	
	
	/**
	 * compressed bitmap
	 * 
	 * @param filepath
	 *            原图文件路径
	 * @param savaPath
	 * @param width
	 * @param height
	 */
	private void compressedBitmap(String filepath, String savaPath, int width, int height) {
		int degree = ImageUtil.readPictureDegree(filepath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		options.inJustDecodeBounds = false;
		// The sample size is computed from the class constants rather than the width and height
		// arguments, so every call targets 130×130.
		options.inSampleSize = ImageUtil.calculateInSampleSize(options, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// 图片旋转
			matrix.postRotate(degree);
			Bitmap zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
			if (bitmap != null && !bitmap.isRecycled()) {
				// Recycles the decoded bitmap only when rotation produced a distinct copy, so the
				// bitmap about to be written is never freed.
				if (zoomBitmap != bitmap) {
					bitmap.recycle();
				}
			}
			FileOutputStream fos = null;
			ByteArrayOutputStream baos = null;
			int quality = 80;
			File file = new File(savaPath);
			file.getParentFile().mkdirs();
			try {
				fos = new FileOutputStream(file);
				baos = new ByteArrayOutputStream();
				// The quality loop re-encodes from scratch each pass. The reset matters because
				// otherwise bytes from the earlier passes would pile up and the size test would
				// never pass.
				do {
					baos.reset();
					zoomBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					quality -= 10;
				} while (baos.toByteArray().length / 1024 > 200 || baos.toByteArray().length <= 0);
				fos.write(baos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs whether or not the write succeeded, freeing the rotated bitmap's pixels.
				if (zoomBitmap != null && !zoomBitmap.isRecycled()) {
					zoomBitmap.recycle();
				}
			}
		}
	}
}
