/*
 * Shows a preview of the image at the path given in the "PATH" extra, downloading it to that path
 * first when no file exists there, and returns a compressed copy to the caller.
 * ImageLoadTaskThumbnail reuses a cached copy in the cache directory when one exists. Otherwise it
 * decodes a downsampled bitmap, rotates it by the picture's stored degree, enlarges it to fit the
 * screen when it is small, and writes it there as JPEG at quality 70. The fields bitmap and
 * compressionPath carry the result from the task to the preview and to the submit item. onDestroy
 * recycles the bitmap.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.imageview.PhotoView;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressionActivity extends ActionBarBaseActivity {

	private static final String TAG = ImageCompressionActivity.class.getSimpleName();

	private Bitmap bitmap;

	private String path;
	private PhotoView compressionImage;
	private TextView imageSize;
	private FrameLayout fl_progress_bar;
	private TextView tv_download_progress;
	// 压缩后图片路径
	private String compressionPath;
	private int screenWidth;
	private int screenHeight;
	private String show_or_hide_save_button = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_compression);
		fl_progress_bar = (FrameLayout) findViewById(R.id.fl_progress_bar);
		tv_download_progress = (TextView) findViewById(
				R.id.tv_uploadFile_progress);

		path = getIntent().getStringExtra("PATH");
		// Any value in this extra, empty or not, hides the submit item in onCreateOptionsMenu;
		// only its absence (null) leaves the item visible.
		show_or_hide_save_button = getIntent().getStringExtra("SHOW_OR_HIDE_SAVE_BUTTON");
		initActionBar();	

		DisplayMetrics dm = new DisplayMetrics();  
		// The screen size is read here, before any load task starts, because doInBackground scales
		// the bitmap against it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
          
        imageSize = (TextView) findViewById(R.id.compression_image_size);
		compressionImage = (PhotoView) findViewById(R.id.compression_image);

		// 检测文件是否存在
		final File file = new File(path);
		// When the file is missing, it is downloaded to this same path from a URL built out of its
		// name. Loading starts only after a download that reports no exception; a failed download
		// shows a toast and leaves the preview empty.
		if (file.exists()) {
			ZHGUtils.execute(false, new ImageLoadTaskThumbnail());
		} else {
			fl_progress_bar.setVisibility(View.VISIBLE);
			HttpUtils.getInstance().exeDownloadFile(getLoadUrl(file.getName()), file, null, new HttpProgressCallBack() {
				@Override
				public void onComplete(final Exception e, final String strResponse) {
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							fl_progress_bar.setVisibility(View.GONE);
							if (e != null) {
							    LZL.e(e);
								Toast.makeText(context, R.string.notice_redownload_vediofail, 0).show();
							} else {
								LZL.i("down load result = %s", strResponse);
								ZHGUtils.execute(false, new ImageLoadTaskThumbnail());
							}
						}
					});
				}

				@Override
				public void onLoading(final int progress) {
					myHandler.post(new Runnable() {

						@Override
						public void run() {
							LZL.i("%s,progress = %d", file.getName(), progress);
							tv_download_progress.setText(progress + "%");
						}
					});
				}
			});
		}
	}


	private void initActionBar() {

		getSupportActionBar().setTitle(R.string.photo_preview);
	}
      
	private  class ImageLoadTaskThumbnail
    extends AsyncTask<Object,Void,Void>
  {
	  /**
	   * The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI
	   * thread, so it covers the whole background step.
	   */
	  Dialog dialog = null;
    protected void onPreExecute()
    {
    	dialog = ViewUtils.createLoadingDialog(context, null);
      super.onPreExecute();
    }

	@SuppressWarnings("deprecation")
	protected Void doInBackground(Object[] paramArray) {
		FileOutputStream out = null;
		// The cache path is derived only from the source path, so reopening the same source finds
		// the cached file and skips decoding, rotation and compression.
		compressionPath = getThumbnailImagePath(path);
		LZL.i("compressionPath is = %s", compressionPath);
		File file = new File(compressionPath);
		if (file.exists()) {
			LZL.i("compression is exists,compressionPath is = %s", compressionPath);
			bitmap = BitmapFactory.decodeFile(compressionPath);
		} else {
			LZL.d("compression is not exists,compressionPath is = %s", compressionPath);
			int degree = ImageUtil.readPictureDegree(path);			
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// This first pass fills in only the image dimensions. calculateInSampleSize uses them
			// to pick a downsampling factor against 800x800 before the real decode below.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			
	        Bitmap.CompressFormat compressFormat =  Bitmap.CompressFormat.JPEG;
	        options.inJustDecodeBounds = false;
	        options.inSampleSize = ImageUtil.calculateInSampleSize(options, 800, 800);			
			bitmap = BitmapFactory.decodeFile(path, options);

			// 缩放
			if (bitmap != null) {
				// proportion is the smaller of the two ratios of 78% of the screen to the bitmap,
				// so the result fits both ways. Example: on a 1080x1920 screen a 400x600 bitmap
				// gives 842.4/400 = 2.106 and 1497.6/600 = 2.496, so proportion is 2.106.
				double widthB = (screenWidth * 0.78) / bitmap.getWidth();

				double heghtB = (screenHeight * 0.78) / bitmap.getHeight();
				float proportion = (float) (widthB > heghtB ? heghtB : widthB);
				// The bitmap is scaled only when it would be enlarged (proportion > 1). In the
				// example, 842x1264 stays under 864x1536, so it is enlarged; a larger image is
				// only rotated and keeps its decoded size.
				if (bitmap.getWidth() * proportion < screenWidth * 0.8
						&& bitmap.getHeight() * proportion < screenHeight * 0.8
						&& proportion > 1) {
					Matrix matrix = new Matrix();
					matrix.postScale(proportion, proportion); // 长和宽放大缩小的比例
					matrix.postRotate(degree);
					bitmap = Bitmap
							.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
									bitmap.getHeight(), matrix, true);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					bitmap = Bitmap
							.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
									bitmap.getHeight(), matrix, true);
				}
				
				file = new File(compressionPath);
				// The parent directory is created before the stream opens, so the first write into
				// the cache directory does not fail on a missing folder.
				file.getParentFile().mkdirs();
				// 压缩
				try {
				    out = new FileOutputStream(file);
					// A write failure is only printed. bitmap stays set, so the preview still
					// shows even if the cached file was not written.
					bitmap.compress(compressFormat, 70, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.flush();
							out.close();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}	
    
    protected void onPostExecute(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
      dialog.dismiss();
      // A null bitmap means the file could not be decoded. Clearing compressionPath keeps the
      // submit item from returning anything.
      if (bitmap == null) {
    		compressionPath = ""; 
    	} else {
    		File size = new File(compressionPath);
    		// The size is shown in units of 1000 bytes using integer division, so a 70,500-byte
    		// file shows as 70.
    		imageSize.setText(getString(R.string.compression_image_size, size.length() / 1000 + ""));
    		compressionImage.post(new Runnable() {
				@Override
				public void run() {
					compressionImage.setImageBitmap(bitmap);			
				}
			});
    	}
      
    }
  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.action_submit_single, menu);
		if (show_or_hide_save_button != null) {
			menu.findItem(R.id.item_submit).setVisible(false);
			
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
			case R.id.item_submit:
				// compressionPath is null until the task runs and empty after a failed decode;
				// TextUtils.isEmpty covers both, so submit does nothing until a compressed file
				// exists.
				if (!TextUtils.isEmpty(compressionPath)) {
					Intent i = new Intent();
					i.putExtra("PATH", compressionPath);
					setResult(RESULT_OK, i);
					finish();
				}
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private String getLoadUrl(String fileName) {
		// The first 8 characters of the name form the first directory, and the text between the
		// last underscore and the first dot forms the second. Example: "abcdefgh_x_123.jpg" gives
		// base + "abcdefgh/123/abcdefgh_x_123.jpg". A name shorter than 8 characters or without a
		// dot throws StringIndexOutOfBoundsException.
		String dir1 = fileName.substring(0, 8);
		int lastUnderscore = fileName.lastIndexOf("_");
		int dot = fileName.indexOf(".");
		String dir2 = fileName.substring(lastUnderscore + 1, dot);
		return SharePreferenceParamsManager.getInstance().getFileDownloadUrl() + dir1 + File.separator + dir2 + File.separator + fileName;
	}
	
	private String getThumbnailImagePath(String path) {

		// The cache file name is the path's hashCode followed by the original extension taken from
		// the last dot. A path with no dot makes lastIndexOf return -1, and the substring call
		// then throws.
		return new File(StorageUtils.getCacheDirectory(getBaseContext()), path.hashCode() + path.substring(path.lastIndexOf("."), path.length())).getAbsolutePath();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    LZL.i(TAG, "onDestroy##回收前    total = "+Runtime.getRuntime().totalMemory());
	    if (bitmap != null) {
	    	bitmap.recycle();
			bitmap = null;
		}
		
	    LZL.i(TAG, "onDestroy##回收后    total = "+Runtime.getRuntime().totalMemory());
	}
}
