/*
 * Shows a pull-to-refresh list of web app entries that a background loader supplies, each row with
 * a rounded icon, a title and content text. onCreate runs findViews, initView and setListener in
 * that order, because initView needs the list view found first and the adapter uses the image
 * options built in findViews. Pulling down either ends the refresh at once when offline or sends a
 * refresh broadcast; the refresh indicator otherwise only stops when the loader delivers data to
 * the adapter. Tapping a row opens BoardsDetailActivity with that entry passed as a Parcelable
 * under "PATH".
 */
package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.loader.NewWebAppListLoader;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.trends.NewWebAppServiceBCReceiver;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WebAppListActivity extends ActionBarMapActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView lv_webapplist;
	private WebAppListAdapter webAppListAdapter;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the layout must come before findViews, which looks up views inside it.
		setContentView(layoutId());
		findViews();
		initView(savedInstanceState);
		setListener();
	}

	protected int layoutId() {
		return R.layout.activity_webapplist;
	}

	protected void findViews() {
		getSupportActionBar().setTitle(R.string.webapp);
		lv_webapplist = (PullToRefreshListView) findViewById(R.id.lv_webapplist);
		// The (false, true) proxy selects only the end (pull-up) loading layout, so these calls
		// blank its labels and drawable and leave the pull-down header as it is.
		lv_webapplist.getRefreshableView().setFastScrollEnabled(false);
		lv_webapplist.setShowIndicator(false);

		lv_webapplist.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"");
		lv_webapplist.getLoadingLayoutProxy(false, true).setLoadingDrawable(
				null);
		lv_webapplist.getLoadingLayoutProxy(false, true).setPullLabel("");
		lv_webapplist.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
		lv_webapplist.getLoadingLayoutProxy(false, true).setReleaseLabel("");

		// Built once here and shared by every row, so getView does not create display options per
		// row.
		options = ImageLoaderUtil.createRoundedOptions(0,
				MeasureUtil.getInstance().dip2px(50));
	}

	protected void initView(Bundle savedInstanceState) {
		webAppListAdapter = new WebAppListAdapter(
				lv_webapplist.getRefreshableView());
		lv_webapplist.setAdapter(webAppListAdapter);

		// The loader reports through WebAppLoaderCallBack. After a configuration change initLoader
		// reuses the loader registered under this ID rather than creating a new one.
		getSupportLoaderManager().initLoader(NewWebAppListLoader.ID, null,
				new WebAppLoaderCallBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the loader registered under the same ID in initView.
		getSupportLoaderManager().destroyLoader(NewWebAppListLoader.ID);
	};

	protected void setListener() {
		lv_webapplist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no connection nothing can refresh, so the spinner is stopped here.
						// Otherwise the only other onRefreshComplete call is in notifyListView, so
						// the spinner runs until the loader delivers a result.
						if (!NetTool.isConnected(context)) {
							lv_webapplist.onRefreshComplete();
						} else {
							sendBroadcast(NewWebAppServiceBCReceiver
									.createInitTrendsIntent());
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		lv_webapplist.setOnItemClickListener(this);
	}

	/**
	 * Reads rows from the data list that setData fills in notifyListView.
	 */
	private class WebAppListAdapter extends BaseListAdapter<NewWebAppModel> {

		public WebAppListAdapter(ListView mListView) {
			super(mListView);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewWebAppModel webappModel = data.get(position);
			// A recycled row is reused only when it carries a tag; otherwise a fresh row is
			// inflated without attaching it to the parent.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_webapp_list, parent, false);
			}

			ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
			TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
			TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);

			ImageLoader.getInstance().displayImage(webappModel.getIcon(),
					iv_icon, options);
			tv_title.setText(webappModel.getTitle());
			tv_content.setText(webappModel.getContent());

			View view_divider = ViewHolder.get(convertView, R.id.view_divider);
			// The first row is shorter (82dp) and hides its divider, and every other row is 90dp
			// with the divider shown. Both branches set visibility and height because a recycled
			// view may come from a row of the other kind.
			if (position == 0) {
				view_divider.setVisibility(View.GONE);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, ImageUtil
								.dip2px(82)));
			} else {
				view_divider.setVisibility(View.VISIBLE);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, ImageUtil
								.dip2px(90)));
			}
			return convertView;
		}

	}

	private class WebAppLoaderCallBack implements
			LoaderManager.LoaderCallbacks<List<NewWebAppModel>> {

		@Override
		public Loader<List<NewWebAppModel>> onCreateLoader(int id, Bundle bundle) {
			return new NewWebAppListLoader(context);
		}

		@Override
		public void onLoadFinished(Loader<List<NewWebAppModel>> loader,
				List<NewWebAppModel> data) {
			// Each delivered result replaces the adapter data and ends any refresh in progress.
			notifyListView(data);
		}

		@Override
		public void onLoaderReset(Loader<List<NewWebAppModel>> loader) {
		}

		private void notifyListView(List<NewWebAppModel> data) {
			webAppListAdapter.setData(data);
			lv_webapplist.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the parent adapter by position, and the instanceof check skips
		// anything that is not a NewWebAppModel, such as null.
		Object obj = (Object) parent.getItemAtPosition(position);
		if (obj instanceof NewWebAppModel) {
			Intent intent = new Intent();
			intent.setClass(context, BoardsDetailActivity.class);
			// The cast requires the model to be Parcelable, since it is sent as an intent extra.
			Parcelable parcelable = (Parcelable) obj;
			intent.putExtra("PATH", parcelable);
			startActivity(intent);
		}
	}

}
