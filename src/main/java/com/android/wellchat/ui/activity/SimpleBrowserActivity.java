/*
 * Shows one web page in a CustomWebView with an action bar title, sends special links, videos and
 * page images to other screens, and steps back through page history on Back. onCreate reads the
 * URL, title and toolbar flag from an intent made by one of the createIntent overloads, loads the
 * page, and installs a listener for titles and image opening plus a WebViewClient. After each page
 * finishes loading, a script gives every img element a click handler that calls
 * window.imagelistner.openImage. The listener's onOpenImage starts ShowWebImageActivity with the
 * URL list and position it is given. The lifecycle methods pass resume, pause and destroy on to
 * the CustomWebView.
 */
package com.android.wellchat.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.utils.FileUtils;

/**
 * 浏览器
 */
public class SimpleBrowserActivity extends ActionBarBaseActivity {

	private static final String WEB_URL = "WEB_URL";
	private static final String TITLE = "TITLE";
	private static final String WEBVIEWTOOLBAR = "WEBVIEWTOOLBAR";
	private String url = null;
	/**
	 * Any value other than "1", including null from an intent without the extra, keeps the
	 * toolbar.
	 */
	private String webviewtoolbar = "0";// 0:显示 1:不显示
	private String receiveTitle = null;
	private CustomWebView webView;
	/**
	 * When true, shouldOverrideUrlLoading loads other URLs into the same view itself; when false
	 * it returns false and the WebView handles them.
	 */
	private boolean shouldOverrideUrl = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dynamic_detail);
		webView = (CustomWebView) findViewById(R.id.dynamic_web);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(WEB_URL);
			receiveTitle = intent.getStringExtra(TITLE);
			webviewtoolbar = intent.getStringExtra(WEBVIEWTOOLBAR);

			// An empty or missing URL loads nothing and leaves the view blank.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}

			if ("1".equals(webviewtoolbar)) {
				webView.hiddenWebViewToolBar();
			}

			// A title from the intent wins; otherwise page titles fill the action bar later.
			if (!TextUtils.isEmpty(receiveTitle)) {
				getSupportActionBar().setTitle(receiveTitle);
			}
		}

		webView.setWebViewListener(new CustomWebView.WebViewListener() {
			@Override
			public void onReceivedTitle(String title) {
				// Once receiveTitle is set, later titles from this callback and from page loads no
				// longer change the action bar.
				if (TextUtils.isEmpty(receiveTitle)) {
					getSupportActionBar().setTitle(title);
					receiveTitle = title;
				}
			}

			@Override
			public void onOpenImage(String[] imageUrlList, int position) {
				// Passes the list and start index straight to the image viewer.
				startActivity(ShowWebImageActivity.createIntent(context,
						imageUrlList, position));
			}
		});
		webView.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LZL.i("shouldOverrideUrlLoading");
				// 特定类型URL处理
				if (!TextUtils.isEmpty(url)
						&& (url.startsWith("mailto:")
								|| url.startsWith("geo:") || url
									.startsWith("tel:"))) {
					// mailto:, geo: and tel: links go to the system. If no app handles the URI,
					// the link is only logged.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LZL.i("no activity for " + url);
					}
					return true;
				}

				// URLs that FileUtils.isVideo accepts open in the video player screen instead of
				// the page.
				if (!TextUtils.isEmpty(url) && FileUtils.isVideo(url)) {
					startActivity(ChatVitamioVideoView.createIntent(
							context, url, null));
					return true;
				}

				if (shouldOverrideUrl) {
					view.loadUrl(url);
					return true;
				}

				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// JavaScript is enabled at the start and end of each load; the injected image
				// script needs it to run.
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
				// Shows the WebView again after onReceivedError hid it.
				webView.getWebView().setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(receiveTitle)) {
					getSupportActionBar().setTitle(view.getTitle());
				}
				LZL.i("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				if (TextUtils.isEmpty(receiveTitle)) {
					getSupportActionBar().setTitle(view.getTitle());
				}
				LZL.i("onPageFinished");
				// Runs after every finished page, back navigation included, so the images on each
				// page get click handlers.
				addImageClickListner();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error hides the whole WebView until the next page starts loading.
				LZL.i("onReceivedError");
				// 加载失败，隐藏网页
				webView.getWebView().setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through the WebView's history first; the activity closes only when there is no
		// earlier page.
		if (webView.getWebView().canGoBack()) {
			webView.getWebView().goBack();// 返回上个页面
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handlers are set only when this runs, so images added to the page later get none; the array
	 * holds the srcs in document order.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		webView.getWebView()
				.loadUrl(
						"javascript:(function(){ "
								+ "var objs = document.getElementsByTagName(\"img\");  "
								+ "var arr=new Array(); "
								+ "for   (var i=0;i <objs.length;i++) "
								+ "{ arr[i]= objs[i].src;} "
								+ " for(var i=0;i<objs.length;i++)  "
								+ "{"
								+ "    objs[i].onclick=function()     "
								+ " {          window.imagelistner.openImage(arr,this.src);     "
								+ " }  " + "}" + "})()");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Releases the view once the activity itself is destroyed.
			webView.destory();
		}
	}

	/**
	 * 加载网络URL
	 */
	public static Intent createIntent(Context context, String url) {
		// With only the URL, the title comes from the page and the toolbar stays visible.
		Intent intent = new Intent(context, SimpleBrowserActivity.class);
		intent.putExtra(WEB_URL, url);
		return intent;
	}

	/**
	 * 设置网页标题名称
	 */
	public static Intent createIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, SimpleBrowserActivity.class);
		intent.putExtra(WEB_URL, url);
		intent.putExtra(TITLE, title);
		return intent;
	}

	public static Intent createIntent(Context context, String url,
			String title, String webviewtoolbar) {
		// Passing "1" as webviewtoolbar hides the CustomWebView toolbar.
		Intent intent = new Intent(context, SimpleBrowserActivity.class);
		intent.putExtra(WEB_URL, url);
		intent.putExtra(TITLE, title);
		intent.putExtra(WEBVIEWTOOLBAR, webviewtoolbar);
		return intent;
	}

}
