/*
 * Builds one WebView page per fragment instance and reuses it. The first onCreateView inflates the
 * layout, enables JavaScript, keeps every followed link in the same view, ties the progress bar to
 * page start and finish, and loads the argument URL. onDestroy releases the WebView.
 */
package com.android.wellchat.ui.mainUI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;

/**
 * 成绩查询: shows the score page whose address comes in the argument "STUDYURL" (the web URL plus
 * "/achievement?jid=" and the user's name), hosted by BaseMainFragment. Links stay inside the page.
 */
public class ScoreOnlineFragment extends BaseSherlockFragment {
	public static final String STUDYURL = "STUDYURL";

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mRootView is kept while the fragment lives, so a second onCreateView returns the same
		// page without loading it again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fg_score_online, container, false);
			webView = (WebView) mRootView.findViewById(R.id.wv_score);
			final ProgressBar pb_loading = (ProgressBar) mRootView.findViewById(R.id.pb_loading);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					pb_loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					pb_loading.setVisibility(View.GONE);
				}
			});
			Bundle args = getArguments();
			// With no arguments or no STUDYURL key, nothing is loaded and the page stays blank.
			String url = args == null ? null : args.getString(STUDYURL);
			if (url != null) {
				webView.loadUrl(url);
			}
		}
		return mRootView;
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
