/*
 * Makes a compressed JPEG copy of an image in the background, as an abstract SafeAsyncTask.
 * Callers set the source and output paths with withFilePath and withThumbPath before the task
 * runs. run reads the photo's rotation, decodes a downsampled bitmap aimed at 960x960, and rotates
 * it upright. It then lowers JPEG quality in steps of 10 from 80 until the output is no more than
 * 200 KB, and writes the result to thumbPath. run returns null on every path, so callers learn the
 * outcome only from the output file.
 */
package com.obtelor.android.project.readKids.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理图片请求
 */
public abstract class HandleImageTask extends SafeAsyncTask<Object, Integer, Object> {
	public static final int DEFAULT_IMG_WIDTH = 960;  //默认图片宽度
	public static final int DEFAULT_IMG_HEIGHT = 960; //默认图片高度
	private String filePath; //传送图片路径
	private String thumbPath;//缩略图路径

	@Override
	public Object run(Object... params) {
		// An empty path or missing file produces no output at all.
		if(!TextUtils.isEmpty(filePath)){ 
			File file = new File(filePath);
			if (file.exists()) {
				boolean isOOM = true;
				int retry = 0;
				// 内存不足时最多重试3次
				while (isOOM && retry < 3) {
					try {
						compressedBitmap(filePath, thumbPath, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
						isOOM = false;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
						isOOM = true;
						retry++;
					}
				}
			}
		}

		return null;
	}


	public HandleImageTask withFilePath(String filePath){
		this.filePath = filePath;
		return this;
	}

	public HandleImageTask withThumbPath(String thumbPath){
		this.thumbPath = thumbPath;
		return this;
	}

	/**
	 * 根据圖片路徑壓縮圖像
	 */
	private void compressedBitmap(String filepath, String savaPath, int width, int height) {
		int degree = ImageUtil.readPictureDegree(filepath);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the sample
		// size is computed from them.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filepath, opts);
		opts.inJustDecodeBounds = false;

		int _width = DEFAULT_IMG_WIDTH;
		int _height = DEFAULT_IMG_HEIGHT;
		// The target is always the 960x960 default, whatever width and height were passed.
		opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, _width, _height);


		Bitmap bitmap = null;
		bitmap  = BitmapFactory.decodeFile(filepath, opts);
		FileOutputStream outStream = null;
		ByteArrayOutputStream baos = null;
		// A file that cannot be decoded as an image writes nothing.
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);

			// createBitmap may return the source itself, so the original is recycled only when a
			// new bitmap was made.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
			if (!(bitmap == null) && !bitmap.isRecycled() && !(newBitmap == bitmap)) {
				bitmap.recycle();
			}

			int options = 80;
			String fileName = savaPath;


			File file1 = new File(fileName);
			// thumbPath needs a directory part; for a bare file name getParentFile returns null
			// here.
			file1.getParentFile().mkdirs();
			try {
				// Opening the stream creates or truncates the file, so a later failure leaves it
				// empty.
				outStream = new FileOutputStream(file1);
				baos = new ByteArrayOutputStream();
				// 逐步降低质量，直到不超过200KB
				while ((baos.toByteArray().length / 1024) > 200 || baos.toByteArray().length <= 0) {
					baos.reset();
					newBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
				byte[] bytes = baos.toByteArray();
				outStream.write(bytes);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();

						outStream.close();
					}
					if (baos != null) {
						baos.flush();

						baos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// The rotated bitmap is recycled in every case once writing ends.
				if (!(newBitmap == null) && !newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			}

		}
	}

}
