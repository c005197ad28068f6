/*
 * Shows one media item as a full-screen page: loads its image and, for video items, shows a play
 * button that passes the item to the gallery listener. A page is built either with a model and
 * listener, or by the fragment manager through the no-argument constructor; onCreateView then
 * reads the model from the arguments and uses the parent fragment as listener. The image comes
 * from the remote URL when online and from the local path when offline or when the remote load
 * fails. The base-class layout hooks return empty values because onCreateView inflates the view
 * itself.
 */
package com.braratia.timevalley.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilNetWork.NetWorkUtil;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventGalleryFragmentListener;
import com.braratia.timevalley.utils.ImageUtil;

public class MemoryMomentDetailFragment extends TimeValleySuperFragment {

	private static final String MEMORYMOMENT = "memoryMoment";
	private MemoryMomentModel memoryMomentModel;
	private ImageView iv_thumb;
	private ImageView iv_video_play;
	private MemoryEventGalleryFragmentListener memoryEventGalleryActivityListener;
	private DisplayImageOptions options;

	/**
	 * Used by the fragment manager when it makes the page again; the moment then comes from the
	 * arguments.
	 */
	public MemoryMomentDetailFragment() {
		this(null, null);
	}

	/**
	 * Builds the image options once per page and stores the model in the arguments so a recreated
	 * page can restore it.
	 */
	public MemoryMomentDetailFragment(MemoryMomentModel memoryMomentModel,MemoryEventGalleryFragmentListener memoryEventGalleryActivityListener) {
		this.memoryMomentModel = memoryMomentModel;
		this.memoryEventGalleryActivityListener=memoryEventGalleryActivityListener;
		int itemWidth = MeasureUtil.getInstance().getScreenWidth(); // 屏幕宽度
		int itemHeight = MeasureUtil.getInstance().getScreenHeight(); // 屏幕高度
		BitmapFactory.Options  decodingOptions=new BitmapFactory.Options();
		// Decoding options are sized against the screen width and height before being handed to
		// the loader.
		decodingOptions.inSampleSize = ImageUtil.calculateInSampleSize(decodingOptions, itemWidth, itemHeight);
		decodingOptions.inJustDecodeBounds=false;
		// 配置图片下载参数
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_gray)
				.showImageOnLoading(R.drawable.bg_loading_gray)// 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.bg_loading_gray)// 设置图片下载失败后显示的图片
				.resetViewBeforeLoading(true)// 加载前重置视图
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)   // 圖片显示比例
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(decodingOptions)   // 设置微低质量的
				.displayer(new SimpleBitmapDisplayer()).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
				
				.build();
		Bundle arguments = new Bundle();
		arguments.putSerializable(MEMORYMOMENT, memoryMomentModel);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (memoryMomentModel == null) {
			// Made again by the fragment manager: the listener is the gallery that holds the pages.
			memoryMomentModel = (MemoryMomentModel) getArguments().getSerializable(MEMORYMOMENT);
			// If the parent is not a listener, the listener stays null and the play button does
			// nothing.
			if (getParentFragment() instanceof MemoryEventGalleryFragmentListener) {
				memoryEventGalleryActivityListener = (MemoryEventGalleryFragmentListener) getParentFragment();
			}
		}
		View view = inflater.inflate(R.layout.fragment_memorymoment_detail, container, false);
		iv_thumb=(ImageView) view.findViewById(R.id.iv_thumb);
		iv_video_play=(ImageView) view.findViewById(R.id.iv_video_play);
	  	   // Runs before the view is returned, so the model must be non-null here.
	  	   initView();
		return view;
	}
	
	
	
	private void initView() {
		displayImage(memoryMomentModel, iv_thumb);
		// 类型2为视频
		if(memoryMomentModel.getMomentType()==2){
			iv_video_play.setVisibility(View.VISIBLE);
			iv_video_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (memoryEventGalleryActivityListener!= null) {
						memoryEventGalleryActivityListener.onPlayVideo(memoryMomentModel);
					}
					
				}
			});
			
		}else{
			iv_video_play.setVisibility(View.GONE);
		}
	}

	private void displayImage(MemoryMomentModel memoryMomentModel, final ImageView imageView) {
		String remoteUrl = memoryMomentModel.getImageUrl();
		final String localUrl = memoryMomentModel.getLocalImageUrl();
		String finalUrl;
		// Empty remote URL uses the local file; a remote URL with a network uses it directly;
		// without a network the local file is used instead.
		if (TextUtils.isEmpty(remoteUrl)) {
			finalUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
		} else {
			if (NetWorkUtil.isNetworkConnected()) {
				finalUrl = remoteUrl;
			} else {
				finalUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
			}
		}
		ImageLoader.getInstance().displayImage(finalUrl, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!imageUri.equals(localUrl)) { // 尚未使用本地地址时改用本地图片
					// The retry passes no listener, so a failing local load ends there.
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(localUrl), imageView, options);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	/**
	 * These base-class hooks go unused because onCreateView is overridden and builds the page
	 * directly.
	 */
	@Override
	protected int layoutId() {
		
		return 0;
		
	}

	@Override
	protected void findViews() {
		
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	
	}

	@Override
	protected void setListener() {
		
		
	}

	/**
	 * This page has no controller.
	 */
	@Override
	protected BaseController<?> getController() {
		
		return null;
	}
	



}
