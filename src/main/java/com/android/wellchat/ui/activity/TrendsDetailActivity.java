/*
 * Shows one trend item as a web page inside CustomWebView, with an optional share action. On first
 * creation the page URL is built from the TrendModel passed as the "PATH" extra, the server's web
 * base URL and the user's JID name. On recreation the URL comes from the saved state bundle, where
 * onSaveInstanceState stores it. Image clicks reported by the web view open ShowWebImageActivity.
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.util.StringUtils;

public class TrendsDetailActivity extends ActionBarBaseActivity {

	private CustomWebView webView;
	private RelativeLayout rl_loading;
	private TrendModel trendModel;

	private boolean hasShare;

	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dynamic_detail);

		// The share item is visible only when the "canshare" flag is present; invalidating the
		// menu makes onCreateOptionsMenu run with hasShare already set.
		if (FurtherControl.hasFurther(getApplicationContext(),
				"canshare")) {
			hasShare = true;
		} else {
			hasShare = false;
		}
		supportInvalidateOptionsMenu();

		getSupportActionBar().setTitle(R.string.trend_detail);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		webView = (CustomWebView) findViewById(R.id.dynamic_web);
		// Overview mode zooms out to the content, and single-column layout reflows it to the
		// view's width.
		webView.getWebView().getSettings().setLoadWithOverviewMode(true);
		webView.getWebView().getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (savedInstanceState != null) {
			url = savedInstanceState.getString("PATH");
		} else {
			try {
				trendModel = getIntent().getParcelableExtra("PATH");
				String weburl = SharePreferenceParamsManager.getInstance()
						.getWeburl(
								StringUtils.parseServer(AccountManager
										.getInstance().getLoginName()));
				// The URL is the web base for the login name's server, plus the model's URL, plus
				// "&jid=" and the name part of the own JID. A failure here, such as a missing
				// extra, is printed and leaves url null.
				url = weburl + trendModel.getUrl() + "&jid="
						+ StringUtils.parseName(AccountManager.getInstance().getSelfJID());
				Log.e("123", "url===>>>" + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webView.setWebViewListener(new CustomWebView.WebViewListener() {
			@Override
			public void onReceivedTitle(String title) {
			}
			
			// The title callback is ignored, so the action bar keeps the fixed trend-detail title;
			// image taps open the viewer at the tapped index.
			@Override
			public void onOpenImage(String[] urlList, int index) {
				startActivity(ShowWebImageActivity.createIntent(context, urlList, index));
			}
		});
		webView.hiddenWebViewToolBar();
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.getWebView().canGoBack()) {
			// The page is shown again before going back in history; the activity closes only when
			// no history remains.
			webView.showPage();
			webView.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_share_single, menu);
		menu.findItem(R.id.item_share).setVisible(hasShare);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		item.getItemId();
		return super.onMenuItemSelected(featureId, item);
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
			webView.destory();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved under the same "PATH" key that onCreate reads when savedInstanceState is not null.
		outState.putString("PATH", url);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putString("PATH", url);
	}
}
