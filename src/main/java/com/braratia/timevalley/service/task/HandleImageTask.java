/*
 * Re-encodes an image file as a rotated, downsampled JPEG of about 240 KB or less, written to
 * thumbPath. run needs filePath set and existing, then calls compressedBitmap, retrying up to
 * three times after an OutOfMemoryError with a GC request in between. compressedBitmap reads the
 * rotation from ImageUtil, decodes bounds first to choose a sample size for 960x960, decodes,
 * rotates, then lowers JPEG quality one step at a time until the bytes fit.
 */
package com.braratia.timevalley.service.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class HandleImageTask extends SafeAsyncTask<Object, Integer, Object> {
	private String filePath;
	private String thumbPath;
	/**
	 * Target bounds handed to ImageUtil.calculateInSampleSize when choosing how far to downsample
	 * on decode.
	 */
	public  final static int DEFAULT_IMG_WIDTH =  960;  
	public  final static int DEFAULT_IMG_HEIGHT = 960;	
	
	@Override
	protected Object run(Object... params) {
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists()){
				// Starts true so the loop runs at least once; only an OutOfMemoryError sets it
				// back to true.
				boolean isOutMem = true;
				int retryCount = 0;
				// At most three attempts; after the third failure run returns null with no
				// thumbnail written.
				while (isOutMem && retryCount < 3) {
					try {
						compressedBitmap(filePath, thumbPath, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
						isOutMem = false;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
						retryCount++;
						isOutMem = true;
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
	
	
	
	@SuppressLint("NewApi")
	private void compressedBitmap(String filepath,String savaPath, int width ,int height) {
		int degree = ImageUtil.readPictureDegree(filepath);
        BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, which the
		// sample-size calculation reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = ImageUtil.calculateInSampleSize(options, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);		
		Bitmap bm = BitmapFactory.decodeFile(filepath, options);
		ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
		if (bm != null) {
			Matrix matrix = new Matrix();  
		    matrix.postRotate((float)degree); // 旋转degree度  
			// createBitmap can return bm itself, so the source is recycled only when a new bitmap
			// was made; otherwise newbm would be recycled too early.
			Bitmap newbm=Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true); 
			if(bm != null && !bm.isRecycled()){
				if(newbm != bm){
					bm.recycle();
				}
			}
			// JPEG quality starts at 100 and drops by 1 per pass.
			int options2 = 100;
			File file = new File(savaPath);
			// Creates the output's parent directories so the FileOutputStream below can open the
			// file.
			file.getParentFile().mkdirs();
			try {
				out = new FileOutputStream(file);
				baos = new ByteArrayOutputStream();
				// On the first pass baos is empty (length 0), which forces one compress. Size is
				// checked in whole KB by integer division, so 246,000 bytes gives 240 and stops
				// the loop, while 250,000 bytes gives 244 and retries one quality lower.
				while ((baos.toByteArray().length / 1024) > 240||baos.toByteArray().length <=0) {
					// 循环判断如果压缩后图片是否大于 240kb,大于继续压缩
					int length = baos.toByteArray().length / 1024;
					baos.reset();// 重置baos即清空baos
					newbm.compress(Bitmap.CompressFormat.JPEG, options2, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options2--;
				}
				out.write(baos.toByteArray());
				int length = baos.toByteArray().length / 1024;
				System.out.println(length);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs whether or not writing succeeded, releasing the rotated bitmap's pixels.
				if(newbm != null && !newbm.isRecycled()){
					newbm.recycle();
				}
			}
		}
	}
}
