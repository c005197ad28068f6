/*
 * Wraps a WebView, inflated from a layout together with a tool bar, a progress line and a failure
 * page, and wires them through two inner clients. Every load, back, forward, reload or retry first
 * calls showPage() to clear the failed flag. An error report then hides the page and shows the
 * failure view, and onPageFinished injects the image-tap script only when no error arrived. Script
 * calls come in through ImageBridge and are posted to the main thread before they reach the
 * listener. destory() drops any such posts still pending.
 */
package com.android.lzdevstructrue.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lz.androidcommon.R;

/**
 * WebView with a tool bar under it (back, forward, refresh, open in the browser), a thin load
 * progress line on top, and a "can't open" page with a reload button shown when a page fails.
 * Page titles and taps on a page's images are reported to the {@link WebViewListener}: after each
 * page loads, a script makes every img call the "imagelistner" JavaScript bridge with all image
 * addresses of the page and the tapped one.
 */
public class CustomWebView extends FrameLayout implements View.OnClickListener
{
	public interface WebViewListener
	{
		public abstract void onReceivedTitle(String title);

		/**
		 * @param urlList addresses of all images on the page, in document order
		 * @param index position of the tapped image in urlList
		 */
		public abstract void onOpenImage(String[] urlList, int index);
	}

	/** Name under which the image bridge is exposed to the page's JavaScript. */
	private static final String JS_BRIDGE_NAME = "imagelistner";

	/**
	 * Collects every img src into one array, then gives each image an onclick that passes that
	 * array and its own src to the bridge. Only images present when the script runs get a handler.
	 */
	private static final String JS_IMAGE_CLICK = "javascript:(function(){"
			+ "var objs = document.getElementsByTagName(\"img\");"
			+ "var arr = new Array();"
			+ "for (var i = 0; i < objs.length; i++) { arr[i] = objs[i].src; }"
			+ "for (var i = 0; i < objs.length; i++) {"
			+ "  objs[i].onclick = function() { window." + JS_BRIDGE_NAME + ".openImage(arr, this.src); }"
			+ "}"
			+ "})()";

	private WebView mWebView;
	private View mToolBar;
	private View mNoNetView;
	private ProgressBar mLoadingBar;
	private View mBackView;
	private View mForwardView;
	private View mBrowserView;

	private WebViewListener mWebViewListener;
	/**
	 * Its queue is emptied by destory(), so no listener call runs after the view is released.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** set when the current load failed, so the finished page stays hidden */
	private boolean mLoadFailed;

	public CustomWebView(Context context)
	{
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init()
	{
		// attachToRoot true makes the inflated views children of this layout, so the findViewById
		// calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_custom_webview, this, true);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mToolBar = findViewById(R.id.webview_toolbar);
		mNoNetView = findViewById(R.id.ll_nonet);
		mLoadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		mBackView = findViewById(R.id.iv_webview_back);
		mForwardView = findViewById(R.id.iv_webview_forward);
		mBrowserView = findViewById(R.id.iv_webview_browser);

		mBackView.setOnClickListener(this);
		mForwardView.setOnClickListener(this);
		findViewById(R.id.iv_webview_refresh).setOnClickListener(this);
		mBrowserView.setOnClickListener(this);
		findViewById(R.id.tv_reload).setOnClickListener(this);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		// The page reaches ImageBridge.openImage through window.imagelistner.openImage.
		mWebView.addJavascriptInterface(new ImageBridge(), JS_BRIDGE_NAME);
		mWebView.setWebViewClient(new InnerWebViewClient());
		mWebView.setWebChromeClient(new InnerWebChromeClient());
		// With no history and no URL yet, the back, forward and browser buttons start disabled.
		updateToolBar();
	}

	public WebView getWebView()
	{
		return mWebView;
	}

	public void setWebViewListener(WebViewListener listener)
	{
		mWebViewListener = listener;
	}

	/** Replaces the built-in chrome client, which reports titles and load progress. */
	public void setWebChromeClient(WebChromeClient client)
	{
		mWebView.setWebChromeClient(client);
	}

	public void loadUrl(String url)
	{
		// Done before loading, so a failure reported for this load is not undone by it.
		showPage();
		mWebView.loadUrl(url);
	}

	public void hiddenWebViewToolBar()
	{
		mToolBar.setVisibility(View.GONE);
	}

	public void onResume()
	{
		mWebView.onResume();
	}

	public void onPause()
	{
		mWebView.onPause();
	}

	/** Releases the web view; the widget can't be used afterwards. */
	public void destory()
	{
		// Pending bridge posts are dropped first, so the listener is never called afterwards. The
		// web view is detached from its parent before destroy().
		mHandler.removeCallbacksAndMessages(null);
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (parent != null)
		{
			parent.removeView(mWebView);
		}
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.iv_webview_back)
		{
			if (mWebView.canGoBack())
			{
				showPage();
				mWebView.goBack();
			}
		}
		else if (id == R.id.iv_webview_forward)
		{
			if (mWebView.canGoForward())
			{
				showPage();
				mWebView.goForward();
			}
		}
		else if (id == R.id.iv_webview_refresh || id == R.id.tv_reload)
		{
			showPage();
			mWebView.reload();
		}
		else if (id == R.id.iv_webview_browser)
		{
			openInBrowser(mWebView.getUrl());
		}
	}

	private void openInBrowser(String url)
	{
		// Nothing loaded yet means there is no URL to hand over.
		if (TextUtils.isEmpty(url))
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed for startActivity when the view's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// If no app can show the address, a short toast is shown instead.
			Toast.makeText(getContext(), R.string.can_not_open_webpage, Toast.LENGTH_SHORT).show();
		}
	}

	public void showPage()
	{
		mLoadFailed = false;
		mNoNetView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}

	private void showLoadFailed()
	{
		mLoadFailed = true;
		mWebView.setVisibility(View.GONE);
		mNoNetView.setVisibility(View.VISIBLE);
		mLoadingBar.setVisibility(View.GONE);
	}

	private void updateToolBar()
	{
		mBackView.setEnabled(mWebView.canGoBack());
		mForwardView.setEnabled(mWebView.canGoForward());
		mBrowserView.setEnabled(!TextUtils.isEmpty(mWebView.getUrl()));
	}

	private class InnerWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// Each new page restarts the line at 0; the chrome client advances it and hides it at
			// 100.
			mLoadingBar.setProgress(0);
			mLoadingBar.setVisibility(View.VISIBLE);
			updateToolBar();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			mLoadingBar.setVisibility(View.GONE);
			updateToolBar();
			// After a failed load the page is hidden, so the script is not injected.
			if (!mLoadFailed)
			{
				view.loadUrl(JS_IMAGE_CLICK);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported error switches to the failure page and sets the flag that
			// onPageFinished checks.
			showLoadFailed();
		}
	}

	private class InnerWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			mLoadingBar.setProgress(newProgress);
			// Hidden once progress reaches 100, as onPageFinished also does.
			mLoadingBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			if (mWebViewListener != null)
			{
				mWebViewListener.onReceivedTitle(title);
			}
		}
	}

	/** Called by the page's script on a JavaBridge thread; the listener is called on the main thread. */
	private class ImageBridge
	{
		@JavascriptInterface
		public void openImage(final String[] urlList, final String src)
		{
			// Pages with no images send nothing.
			if (urlList == null || urlList.length == 0)
			{
				return;
			}
			int index = 0;
			// Finds the first address equal to the tapped src, or 0 when none matches; for
			// example, [a, b, a] with src a gives 0.
			for (int i = 0; i < urlList.length; i++)
			{
				if (urlList[i] != null && urlList[i].equals(src))
				{
					index = i;
					break;
				}
			}
			final int position = index;
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Checked when the post runs, so a listener cleared in between gets no call.
					if (mWebViewListener != null)
					{
						mWebViewListener.onOpenImage(urlList, position);
					}
				}
			});
		}
	}
}
