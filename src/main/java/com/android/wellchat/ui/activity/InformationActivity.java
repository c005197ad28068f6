/*
 * Shows campus news items in a pull-to-refresh list and opens TrendsDetailActivity for a tapped
 * item. Items come from TrendListLoader through the LoaderManager; each delivery hides the loading
 * indicator, ends any pull refresh in progress and replaces the adapter's data. Pulling down or up
 * does not fetch anything here: it only sends a broadcast built by TrendsServiceBCReceiver to
 * initialise or to load more, and the list changes only when the loader delivers. Creation also
 * broadcasts AC_BOARDS_TAGCLEAR.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.adapter.TrendsAdapter;
import com.android.wellchat.ui.loader.TrendListLoader;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.model.trends.TrendsServiceBCReceiver;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

public class InformationActivity extends  ActionBarBaseActivity{
	private UIHelper uiHelper;
	private TrendsAdapter trendsAdapter;
	private PullToRefreshListView pullToRefreshListView;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_now);

		uiHelper = UIHelper.attach(this);

		initView();
		getActionBar().setTitle("校园资讯");
		//头条数提醒
		Intent it = new Intent(Constant.AC_BOARDS_TAGCLEAR);
		sendBroadcast(it);
	}

	@SuppressLint("NewApi")
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_trends);
		// initListView must run before initLoader because onLoadFinished writes into
		// trendsAdapter, which would otherwise still be null.
		initListView();
		// initLoader reuses a loader that already exists under this ID, for example after a
		// configuration change. In that case onCreateLoader is not called again and the loading
		// indicator is not shown.
		getLoaderManager().initLoader(TrendListLoader.ID, null, new LoaderManager.LoaderCallbacks<List<TrendModel>>() {

			@Override
			public Loader<List<TrendModel>> onCreateLoader(int id, Bundle bundle) {
				uiHelper.showloading();
				return new TrendListLoader(InformationActivity.this);
			}

			@Override
			public void onLoadFinished(Loader<List<TrendModel>> loader, List<TrendModel> data) {
				uiHelper.hiddenloading();
				// The pull animation is ended only while a refresh is in progress, so the first
				// load leaves it untouched.
				if (pullToRefreshListView.isRefreshing()) {
					pullToRefreshListView.onRefreshComplete();
				}
				trendsAdapter.setData(data);
			}

			@Override
			public void onLoaderReset(Loader<List<TrendModel>> loader) {
			}
		});
	}

	private void initListView() {
		pullToRefreshListView.setShowIndicator(false);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setFastScrollEnabled(false);
		trendsAdapter = new TrendsAdapter(listView);
		listView.setAdapter(trendsAdapter);
		
		// 点击每条新闻，进入到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
	                 // Rows that are not TrendModel items are ignored, so a tap only opens details
	                 // for a news entry.
	                 Object selectedObj = parent.getItemAtPosition(pos); 
				if (selectedObj instanceof TrendModel) { 
					Intent intent = new Intent();
					intent.setClass(InformationActivity.this, TrendsDetailActivity.class);
					// The cast throws ClassCastException unless TrendModel is Parcelable. The
					// model travels under the "PATH" key.
					Parcelable data = (Parcelable) selectedObj;
					intent.putExtra("PATH", data);
					startActivity(intent);
                 }
			}
		});
		
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network connection the refresh is ended at once and no broadcast is
				// sent, so the spinner does not wait for a load that never arrives.
				if (!NetTool.isConnected(InformationActivity.this)) {
					if (pullToRefreshListView.isRefreshing()) {
						// 网络不可用立即取消刷新
						pullToRefreshListView.onRefreshComplete();
					}
					return;
				}
				sendBroadcast(TrendsServiceBCReceiver.createInitTrendsIntent());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetTool.isConnected(InformationActivity.this)) {
					if (pullToRefreshListView.isRefreshing()) {
						// 网络不可用立即取消刷新
						pullToRefreshListView.onRefreshComplete();
					}
					return;
				}
				sendBroadcast(TrendsServiceBCReceiver.createLoadMoreTrendsIntent());
			}
		});
	}
	/**
	 * Holds a detail URL and an image URL. The fixed serialVersionUID keeps its serialized form
	 * compatible as long as the fields stay the same.
	 */
	private class URLEntity implements Serializable{
		private String detailURL;
		private String imageURL;
		private static final long serialVersionUID = 1505971730388245398L;
		private String getImagePath(){
			return imageURL;
		}
		
		private String getDetailURL(){
			return detailURL;
		}
	
	}
}
