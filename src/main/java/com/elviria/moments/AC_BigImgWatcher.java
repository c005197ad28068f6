package com.elviria.moments;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 查看大图: the image viewer with a single image.
 */
public class AC_BigImgWatcher extends YouXueQuanViewActivity {

	public static Intent createIntent(String imgUrl) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(imgUrl);
		Intent intent = new Intent(MApplication.getAppContext(), AC_BigImgWatcher.class);
		intent.putExtra(IMGINDEX, 0);
		intent.putStringArrayListExtra(YOUXUEQUAN_LIST, urls);
		return intent;
	}
}
