/*
 * Shows a pull-to-refresh list of online training courses and opens a detail screen for a tapped
 * course. The set-up order, request flow and empty-state handling match the offline-event screen:
 * a POST to the training list action, a callback that parses TrainModule and then updates the
 * shared list and views on the UI thread. TrainAdapter works out each course's enrolment state
 * from its start and end dates alone, with no full state. It stores the matching code in the bean,
 * and the click handler passes that code to the detail screen.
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
import com.android.wellchat.bean.TrainModule;
import com.android.wellchat.bean.TrainModule.TrainData;
import com.android.wellchat.bean.TrainModule.TrainData.TrainBean;
import com.android.wellchat.ui.activity.TrainDetailActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 在线培训主页
 * 
 */

public class TrainFragment extends BaseFragment {

	/**
	 * Becomes the list's empty view after an empty, failed or unsuccessful load.
	 */
	private LinearLayout ll_show;
	private View loadingView01;
	/**
	 * Only used to queue onRefreshComplete; it is bound to the looper of the thread that
	 * constructed the fragment.
	 */
	private Handler handler = new Handler();
	private PullToRefreshListView listView;
	/**
	 * Rows shown by TrainAdapter. Each successful load replaces the contents as a whole on the UI
	 * thread.
	 */
	private List<TrainBean> list;// 数据列表

	private TrainAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mContextView, so set-up and the first request run only when
		// the fragment first builds its view.
		if (mContextView == null) {
			mContextView = inflater
					.inflate(R.layout.activity_train, container, false);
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
		adapter = new TrainAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void findViews() {
		// Created before initView so the adapter never sees a null list.
		list = new ArrayList<TrainBean>();
		loadingView01 = mContextView.findViewById(R.id.loadingview_01);
		ll_show = (LinearLayout) mContextView.findViewById(R.id.ll_show);
		listView = (PullToRefreshListView) mContextView
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(Mode.BOTH);

		// One 8dp pixel value sets both the row gap and the list's side and bottom padding.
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
		// Pulling up or down sends the same request, so both reload the full list.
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
				// Using the parent's lookup keeps the position aligned with any header rows the
				// refresh view adds.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof TrainBean) {
					Intent intent = new Intent();
					intent.setClass(context, TrainDetailActivity.class);
					// type here reflects the state code written by getView, 1 to 3, when the row
					// was last shown.
					String url = ((TrainBean) item).getUrl();
					intent.putExtra("url", url);
					intent.putExtra("uuid", ((TrainBean) item).getUuid());
					intent.putExtra("type", ((TrainBean) item).getType());
					intent.putExtra("title", ((TrainBean) item).getTitle());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取培训列表
	 */
	private void getTrainList() {
		Map<String, String> params = new HashMap<String, String>();
		// Smack's parseName keeps the part of the JID before '@', and parseServer keeps the server
		// part of the login name, which selects the stored base URL.
		params.put("bytalkjid",
				StringUtils.parseName(AccountManager.getInstance()
						.getSelfJID()));
		String weburl = SharePreferenceParamsManager
				.getInstance()
				.getWeburl(
						StringUtils.parseServer(AccountManager.getInstance()
								.getLoginName()))
				+ "mobileTrainingAction!selectList";
		HttpUtils.getInstance().asyncPost(weburl, params,
				new HttpResponseCallBack() {
					@Override
					public void onComplete(Exception ex, String strResponse) {
						// If the activity is gone, the response is dropped before any view is
						// touched.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						try {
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
							// A body that is not valid JSON, or a reply without resultData, throws
							// here or on the next read and is handled by the catch.
							TrainModule trainModule = gson.fromJson(strResponse, TrainModule.class);
							status = trainModule.getStatus();
							// Only the exact string "true" counts as success.
							if ("true".equals(status)) { // 请求数据成功
								TrainData resultData = trainModule.getResultData();
								final List<TrainBean> trendslist = resultData.getTrendslist();
								if (trendslist == null||trendslist.size() == 0) {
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
								// The list is replaced and the adapter notified within the same
								// UI-thread step, so the ListView never sees data it has not been
								// told about.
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
								// A reply that is not a success shows the same empty state as no
								// data.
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
							e.printStackTrace();
							// Any exception during parsing leaves the list as it was and shows the
							// empty view.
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
	 * Holds a row's views in its tag so recycled rows reuse the lookups.
	 */
	class ViewHolder {
		private LinearLayout ll;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_state;
	}

	/**
	 * Reads the fragment's list field directly, so the callback's clear and addAll changes what it
	 * reports.
	 */
	class TrainAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_train, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TrainBean trainBean = list.get(position);
			
			holder.tv_title.setText(trainBean.getTitle());
			// Built for each row, so no formatter instance is shared between rows.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date();
			try {
			String startdate = trainBean.getStartdate();
			String enddate = trainBean.getEnddate();
			
			// Parsing happens before the null check below, so a null date throws. The catch then
			// skips the rest, leaving the time and state text unchanged.
			Date start = sdf.parse(startdate);
			Date end = sdf.parse(enddate);
			if (startdate != null&&enddate != null) {
				// For text in the pattern above, the part before "T" is the day, so the label
				// shows the two days only.
				String [] start1 = startdate.split("T");
				startdate = start1[0];
				String [] end2 = enddate.split("T");
				enddate = end2[0];
				holder.tv_time.setText("报名时间:"+startdate+"至"+enddate);
			}
			// Closed is checked first, then not started, then open. For example, a course whose
			// end has passed is closed whatever its start. When the current time equals start or
			// end exactly, no branch runs and the previous label and type remain.
			if (end.before(date)){
				holder.tv_state.setText("已截止");
				trainBean.setType("3");
				holder.tv_state.setTextColor(getResources().getColor(R.color.gray));
			}
			else if (date.before(start)) {
					holder.tv_state.setText("未开始");
					trainBean.setType("2");
					holder.tv_state.setTextColor(getResources().getColor(R.color.no_start_color));
				} 
			else if (start.before(date)&&end.after(date)) {
					holder.tv_state.setText("报名中");
					trainBean.setType("1");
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
	 * A zero-delay post defers onRefreshComplete until the current message on the handler's looper
	 * has finished.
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
