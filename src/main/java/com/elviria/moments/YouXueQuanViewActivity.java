/*
 * Full-screen pager over a list of image paths or URLs from NineGridAdapter, opening at IMGINDEX.
 * An existing local file of more than 100 bytes is shown through CustomImageLoader. Anything else
 * goes through ImageLoader, whose listener closes the activity on a failed or cancelled load and,
 * after a successful load, enables the page's collect button. Tapping collect writes the loaded
 * bitmap as a JPEG under the dearxy folder of external storage and asks the media scanner to index
 * it. The current page, the index and the list are saved and restored when the activity is
 * recreated.
 */
package com.elviria.moments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lzdevstructrue.widget.CircleProgressBar;
import com.obtelor.android.project.readKids.imageview.PhotoView;
import com.obtelor.android.project.readKids.utils.CustomImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouXueQuanViewActivity extends MomentsSuperActivity {
	public final static String IMGINDEX = "IMGINDEX";
	public final static String YOUXUEQUAN_LIST = "YOUXUEQUAN_LIST";
	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager viewPager;
	/**
	 * index is the start position asked for in the Intent; pagerPosition is the page actually
	 * shown.
	 */
	private int index = 0;
	private int pagerPosition = 0;
	List<String> compressImgUrls;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.image_viewer );
		index = getIntent().getIntExtra(IMGINDEX, 0);
		compressImgUrls = getIntent().getStringArrayListExtra(YOUXUEQUAN_LIST);
		// Copies index into pagerPosition only when index is a valid position: with five URLs,
		// index 3 opens page 3, while index 7 leaves page 0.
		for (int i = 0; i < compressImgUrls.size(); i++) {
			if(i == index){
				this.pagerPosition = i;
				break;
			}
		}
		// Saved state overrides the Intent values, so after recreation the pager returns to the
		// page last shown rather than the one first tapped.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			index = savedInstanceState.getInt(IMGINDEX);
			compressImgUrls = savedInstanceState.getStringArrayList(YOUXUEQUAN_LIST);
		}
		viewPager = (ViewPager) findViewById(R.id.image_viewer);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem( pagerPosition );
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putInt(IMGINDEX, index);
		if (compressImgUrls != null) {
			// Copied into a new ArrayList because putStringArrayList takes an ArrayList while the
			// field is typed as List.
			outState.putStringArrayList(YOUXUEQUAN_LIST, new ArrayList<String>(compressImgUrls));
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	
		@Override
		public int getCount() {
			// Zero pages when no list was supplied.
			return compressImgUrls != null ? compressImgUrls.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_save,view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final Button collect = (Button) imageLayout.findViewById(R.id.collect);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			CircleProgressBar spinner = (CircleProgressBar) imageLayout.findViewById(R.id.loading);
			spinner.setIfWriteText(true);
			String  imagePath = compressImgUrls.get(position);
			File file = new File(imagePath);
			// A URL never names an existing file, so remote images always take the ImageLoader
			// branch.
			if (file.exists() && file.length() > 100) {
				CustomImageLoader.getInstance().display(imagePath, imageView,null, null);		
			} else {
				ImageLoader.getInstance().displayImage(imagePath, imageView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loadImgFail();
					}

					@Override
					public void onLoadingComplete(String imageUri, final View view,
							final Bitmap loadedImage) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
						// Only this success callback sets the button's listener, because saving
						// needs the decoded bitmap.
						collect.setBackgroundResource(R.drawable.friendactivity_likeicon);
						collect.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean collecting = collect(loadedImage);
								// After one successful save the button is disabled, so the same
								// page cannot write the image again.
								if(collecting) {
									collect.setBackgroundResource(R.drawable.ac_main_tab_03_n);
									collect.setEnabled(false);
								}
							}
						});
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadImgFail();
					}
				});
			}
			view.addView(imageLayout, 0);
			return imageLayout;
		}
		
		/**
		 * Shows a toast reporting the outcome and returns whether the save succeeded.
		 */
		private boolean collect(Bitmap loadedImage) {
			boolean saveOk = saveImageToGallery(loadedImage);
			if(saveOk) {
				Toast.makeText(YouXueQuanViewActivity.this, "保存成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(YouXueQuanViewActivity.this, "保存失败", Toast.LENGTH_LONG).show();
			}
			return saveOk;
		}

			public boolean saveImageToGallery(Bitmap bmp)
			{
				boolean flag = false;
				// mkdir creates only the last folder of the path. Naming the file with the current
				// time in milliseconds gives each save a new file.
				String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
				File appDir = new File(storePath);
				if (!appDir.exists()){
					appDir.mkdir();
				}
				String fileName = System.currentTimeMillis() + ".jpg";
				File file = new File(appDir, fileName);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// JPEG at quality 60. The media-scan broadcast is sent even when compress
					// returns false, but flag becomes true only when it returned true. An
					// IOException leaves flag false.
					boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60,fos);
					fos.flush();
					fos.close();

					Uri uri = Uri.fromFile(file);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
					if (isSuccess) {
						flag = true;
					} else{
						flag = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return flag;
		}

		/**
		 * A failed load on any single page shows an error toast and closes the whole viewer.
		 */
		private void loadImgFail() {
			Toast.makeText(YouXueQuanViewActivity.this, getString(R.string.ac_load_img_error), Toast.LENGTH_LONG).show();
			YouXueQuanViewActivity.this.finish();
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a page matches when that
			// view is the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
