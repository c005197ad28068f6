/*
 * Shows a pull-to-refresh list of offline events loaded from the server, and opens a detail screen
 * for a tapped row. onCreateView runs findViews, initView, setListener and initData in that order:
 * the views and the shared list come first, then the adapter that reads the list, then the
 * listeners, then the first request. getTrainList posts the request, and its callback parses the
 * JSON and switches to the UI thread to fill the list, hide the loading view and end the refresh.
 * While binding each row, OffLineAdapter writes a status code into the bean, and the click handler
 * later passes that code to the detail screen.
 */
package com.android.wellchat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.BaseFragment;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.bean.OfflineModule;
import com.android.wellchat.bean.OfflineModule.ResultDataBean.OfferlineBean;
import com.android.wellchat.ui.activity.OfflineDetailActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braratia.timevalley.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线下活动
 * 
 */

public class OfflineFragment extends BaseFragment {

	/**
	 * Set as the list's empty view whenever a load returns no rows or fails.
	 */
	private LinearLayout ll_show;
	/**
	 * Each response path hides this view, whether the load worked or not.
	 */
	private View loadingView01;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment;
	 * it is used only to defer onRefreshComplete.
	 */
	private Handler handler = new Handler();
	private PullToRefreshListView listView;
	/**
	 * Backing data for the adapter. After each successful load it is cleared and refilled on the
	 * UI thread, never appended to.
	 */
	private List<OfferlineBean> list;// 数据列表
	private OffLineAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContextView outlives each onCreateView call, so views, listeners and the first request
		// are set up only once. Later calls return the same view.
		if (mContextView == null) {
			mContextView = inflater
					.inflate(R.layout.activity_offline, container, false);
			findViews();
			initView();
			setListener();
			initData();
		}
		return mContextView;
	}

	@Override
	protected int layoutId() {
		return 0;
	}

	private void initData() {
		getTrainList();
	}

	private void initView() {
		adapter = new OffLineAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void findViews() {
		// The list must exist before initView, because the adapter set there reads it through
		// getCount straight away.
		list = new ArrayList<OfferlineBean>();
		loadingView01 = mContextView.findViewById(R.id.loadingview_01);
		ll_show = (LinearLayout) mContextView.findViewById(R.id.ll_show);
		listView = (PullToRefreshListView) mContextView
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(Mode.BOTH);

		// 8dp in pixels is used twice: as the height of the transparent divider between rows, and
		// as the list's left, right and bottom inner padding.
		int padding = MeasureUtil.getInstance().dip2px(8.0F);
		listView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(padding);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		listView.getRefreshableView().setPadding(padding, 0, padding, padding);
		listView.setShowIndicator(false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		// Both pull directions send the same request, so either one replaces the whole list and
		// does not add further rows.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getTrainList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getTrainList();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so it allows for any
				// header rows the pull-to-refresh view adds, which list.get(position) would not.
				Object item = parent.getItemAtPosition(position);
				// Rows that are not beans, such as headers or footers, fail this check and are
				// ignored.
				if (item instanceof OfferlineBean) {
					Intent intent = new Intent();
					intent.setClass(context, OfflineDetailActivity.class);
					// type is the code (1 to 4) that getView wrote into this bean the last time
					// the row was drawn. If no branch there ran, type is whatever the bean held
					// before.
					String url = ((OfferlineBean) item).getUrl();
					intent.putExtra("url", url);
					intent.putExtra("uuid", ((OfferlineBean) item).getUuid());
					intent.putExtra("type", ((OfferlineBean) item).getType());
					intent.putExtra("title", ((OfferlineBean) item).getTitle());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取线下活动列表
	 */
	private void getTrainList() {
		// bytalkjid is derived from the signed-in account's JID. The endpoint is the web base URL
		// stored for the login name's server, with the list action appended.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bytalkjid",
				StringUtils.parseName(AccountManager.getInstance()
						.getSelfJID()));
		String weburl = SharePreferenceParamsManager
				.getInstance()
				.getWeburl(
						StringUtils.parseServer(AccountManager.getInstance()
								.getLoginName()))
				+ "mobileOfflineAction!selectList";
		// Four outcomes lead to the same empty state: an empty body, a status other than "true", a
		// missing or empty list, and any exception while parsing. In that state the loader is
		// hidden, ll_show becomes the empty view and the refresh ends.
		HttpUtils.getInstance().asyncPost(weburl, params,
				new HttpResponseCallBack() {
					@Override
					public void onComplete(Exception ex, String strResponse) {
						// If the fragment is detached before the response arrives, there is no
						// activity; the response is dropped and no view is touched.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						try {
							// Only the response text is checked here; the ex argument is not read.
							if (TextUtils.isEmpty(strResponse)) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingView01
												.setVisibility(View.GONE);
										ll_show.setVisibility(View.VISIBLE);
										listView.setEmptyView(ll_show);
										listviewOnRefreshComplete();
									}
								});
								return;
							}
							Gson gson = new Gson();
							String status = null;
							// A malformed body throws from fromJson, and a null result or
							// resultData throws when it is read. Both cases end in the catch
							// below.
							OfflineModule trainModule = gson.fromJson(strResponse, OfflineModule.class);
							status = trainModule.getStatus();
							// Status is compared as text; null or any value other than "true"
							// takes the else branch.
							if ("true".equals(status)) { // 请求数据成功
								OfflineModule.ResultDataBean resultData = trainModule.getResultData();
								final List<OfferlineBean> trendslist = resultData.getTrendslist();
								if (trendslist == null||trendslist.size() == 0) {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (loadingView01 != null) {
												loadingView01
														.setVisibility(View.GONE);
												ll_show.setVisibility(View.VISIBLE);
												listView.setEmptyView(ll_show);
												listviewOnRefreshComplete();
											}
										}
									});
									return;
								}
								// The shared list is changed only inside this UI-thread runnable,
								// and notifyDataSetChanged follows at once. A ListView expects its
								// adapter's data to change on the main thread before it is
								// notified.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										list.clear();
										list.addAll(trendslist);
										if (loadingView01 != null) {
											loadingView01.setVisibility(View.GONE);
										}
										listView.setVisibility(View.VISIBLE);
										listviewOnRefreshComplete();
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}

								});

							} else {
								// The server answered but did not report success, so the empty
								// state is shown as for a failure.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (loadingView01 != null) {
											loadingView01.setVisibility(View.GONE);
											ll_show.setVisibility(View.VISIBLE);
											listView.setEmptyView(ll_show);
											listviewOnRefreshComplete();
										}
									}
								});
								return;
							}
						} catch (Exception e) {
							// Any parsing or field-access failure ends here and shows the same
							// empty state as a failed load.
							e.printStackTrace();
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingView01 != null) {
										loadingView01
												.setVisibility(View.GONE);
										ll_show.setVisibility(View.VISIBLE);
										listView.setEmptyView(ll_show);
										listviewOnRefreshComplete();
									}
								}
							});
						}
					}
				}, true);
	}

	/**
	 * Caches a row's views in its tag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private LinearLayout ll;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_state;
	}

	/**
	 * Reads the fragment's list directly, so its count changes only when the request callback
	 * refills that list.
	 */
	class OffLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_train, null);
				holder = new ViewHolder();
				holder.ll =  (LinearLayout) convertView.findViewById(R.id.ll);
				holder.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state =  (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OfferlineBean offerlineBean = list.get(position);
			
			holder.tv_title.setText(offerlineBean.getTitle());
			// A value of 1 marks the event as full; it takes priority over the date checks below.
			int isFull = offerlineBean.getIsFull();
			try {
			// Dates arrive as text in the pattern shown. A null or differently shaped value makes
			// parse throw, and the catch then skips the rest of the binding, so the time and state
			// views keep the text they already held.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String startdate = offerlineBean.getStartdate();
			String enddate = offerlineBean.getEnddate();
			Date date = new Date();
			Date start = sdf.parse(startdate);
			Date end = sdf.parse(enddate);
			if (startdate != null&&enddate != null) {
				// Splitting on "T" keeps only the day part, so the label shows the two days
				// without the clock time.
				String [] start1 = startdate.split("T");
				startdate = start1[0];
				String [] end2 = enddate.split("T");
				enddate = end2[0];
				holder.tv_time.setText("报名时间:"+startdate+"至"+enddate);
			}
			// The checks run in priority order: full, then closed, then not started, then open.
			// For example, an event with isFull 1 whose end has passed is still labelled full,
			// with type 4. If the current time equals start or end exactly, no branch matches and
			// both the state text and the type stay as they were.
			if (isFull ==1) {
				holder.tv_state.setText("满员");
				holder.tv_state.setTextColor(getResources().getColor(R.color.grey_light));
				offerlineBean.setType("4");
			} else if (end.before(date)){
				holder.tv_state.setText("已截止");
				holder.tv_state.setTextColor(getResources().getColor(R.color.grey_light));
				offerlineBean.setType("3");
			}else if (date.before(start)) {
				holder.tv_state.setText("未开始");
				offerlineBean.setType("2");
				holder.tv_state.setTextColor(getResources().getColor(R.color.no_start_color));
			} 
			else if (start.before(date)&&end.after(date)&&isFull != 1) {
				holder.tv_state.setText("报名中");
				offerlineBean.setType("1");
				holder.tv_state.setTextColor(getResources().getColor(R.color.sign_in_color));
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		
	}
	

	@Override
	protected BaseController<?> getController() {
		return null;
	}
	/**
	 * Posting with zero delay runs onRefreshComplete on the handler's looper after the current
	 * message has finished, not inside the caller's step.
	 */
	private void listviewOnRefreshComplete() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 0);

	}

}
