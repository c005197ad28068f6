package com.braratia.votesdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zhihuigtuan.votesdk.R;

import java.io.File;

/**
 * One page of the image gallery: shows the local file when it is on the device, otherwise the
 * image at the remote url. The urls are kept in the arguments so the page survives recreation.
 */
public class ImageGalleryDetailFragment extends Fragment {

	private static final String REMOTE_URL = "remoteUrl";
	private static final String LOCAL_URL = "localUrl";

	public ImageGalleryDetailFragment() {
	}

	public ImageGalleryDetailFragment(String remoteUrl, String localUrl) {
		Bundle args = new Bundle();
		args.putString(REMOTE_URL, remoteUrl);
		args.putString(LOCAL_URL, localUrl);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_gallery_detail, container, false);
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		String remoteUrl = getArguments().getString(REMOTE_URL);
		String localUrl = getArguments().getString(LOCAL_URL);
		String displayUrl = remoteUrl;
		if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
			displayUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(displayUrl, iv_image, options);
		return view;
	}
}
