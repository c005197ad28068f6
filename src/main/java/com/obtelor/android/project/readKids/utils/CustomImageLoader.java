/*
 * Wraps Universal Image Loader as a lazily built singleton with default display options of its
 * own. Both display methods build a LoadImageFileTask whose onPostExecute turns a local file path
 * into a file URI and hands it to the library. display calls onPreExecute and onPostExecute
 * directly on the caller's thread with the given path, skipping any fetch. displayFromHttp calls
 * execute and leaves fetching the file to LoadFileTask. The listener receives begin, progress,
 * success or failure events along the way.
 */
package com.obtelor.android.project.readKids.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.lzdevstructrue.utillog.LZL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class CustomImageLoader {
	private static CustomImageLoader customImageLoader;
	private ImageLoader imageLoader;// universal-image-loader
	private DisplayImageOptions defaultOptions;

	public static CustomImageLoader getInstance() {
		if (customImageLoader == null) {
			synchronized (CustomImageLoader.class) {
				if (customImageLoader == null) {
					customImageLoader = new CustomImageLoader();
					// init must run before use, because imageLoader and defaultOptions start out
					// null.
					customImageLoader.init();
				}
			}
		}
		return customImageLoader;
	}
	
	private void init(){
		this.imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Defaults: transparent images for empty URIs and failures, the view cleared before
		// loading, memory and disk caching, stretching to the exact view size, and a 300 ms
		// fade-in.
		this.defaultOptions = builder
				.showImageForEmptyUri(android.R.color.transparent)
				.showImageOnFail(android.R.color.transparent)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	
	/**
	 * 本地加载图片
	 */
	public void display(String url, ImageView imageView, DisplayImageOptions options, LoadFileListener listener){
		// A null options argument falls back to the defaults built in init.
		DisplayImageOptions defaultLoaderOptions = options != null ? options : defaultOptions;
		LoadImageFileTask loadImageTask = new LoadImageFileTask(url, imageView, defaultLoaderOptions, listener);
		// Runs synchronously; url must already be a local file path, because onPostExecute wraps
		// it as a file URI.
		loadImageTask.onPreExecute();
		loadImageTask.onPostExecute(url);
	}
	
	/**
	 * 通过网络加载图片
	 */
	public void displayFromHttp(String url, ImageView imageView, DisplayImageOptions options, LoadFileListener listener){
		DisplayImageOptions defaultLoaderOptions = options != null ? options : defaultOptions;
		LoadImageFileTask loadImageTask = new LoadImageFileTask(url, imageView, defaultLoaderOptions, listener);
		loadImageTask.execute();
	}
	
	private class LoadImageFileTask extends LoadFileTask{
		/**
		 * A weak reference keeps a pending task from holding the view; once the view is collected,
		 * onPostExecute returns without any listener call.
		 */
		private WeakReference<ImageView> imageView;
		private DisplayImageOptions options;
		private LoadFileListener listener;
		
		public LoadImageFileTask(String loadUrl, ImageView imageView, DisplayImageOptions options, LoadFileListener listener) {
			super(loadUrl);
			this.imageView = new WeakReference<ImageView>(imageView);
			this.options = options;
			this.listener = listener;
		}

		@Override
		public void onPreExecute() {
			if(listener != null) listener.onBegin();
		}
		
		
		@Override
		public void onPostExecute(final String imageFilePath) {
		   // A cancelled task makes no listener calls and shows nothing.
		   if (!isCancelled()){
			   ImageView view = imageView.get();
			   if(view == null) return;
			   // A null or empty path is reported to the listener as a failure.
			   if(TextUtils.isEmpty(imageFilePath)){
				   if(listener != null) listener.onFailure();
				   LZL.i("LoadImageFileTask 没有文件");
			   }else{
				   String imageUri = ImageDownloader.Scheme.FILE.wrap(imageFilePath);
				   imageLoader.displayImage(imageUri, view, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if(listener != null) listener.onFailure();
						LZL.i("imageLoader onLoadingFailed");
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Success reports the local file path, not the wrapped URI.
						if(listener != null) listener.onSuccess(imageFilePath);
						LZL.i("imageLoader onLoadingComplete");
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			   }
		   } 
		}

		@Override
		public void onProgressUpdate(Object... progress) {
			// progress[0] must be an Integer, or this cast throws.
			if (listener != null) listener.onProgress((Integer) progress[0]);
		}
	}

}
