/*
 * Shows a homework home screen as a two-level expandable list: a received group with app and web
 * entries, and a sent group with one app entry when hasRootSendNotice() is true. Each entry row
 * shows a count that is recomputed by querying the local notice stores every time the row is
 * drawn. The adapter is told to redraw on resume and whenever a new-notice broadcast arrives; the
 * receiver for that broadcast is registered in onResume and removed in onPause. Tapping an entry
 * opens the matching list screen, passing the group index as "GROUPP", and the action bar plus
 * item opens the new homework form.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.noticeUI.NotificationNewHomework;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeworkNotificationActivity extends ActionBarBaseActivity {
	private ExpandableListView elv;
	private HomeworkNoticeExpandAdapter adapter = null;
	private NewNoticeRefreshService refreshService;
	
	private static HomeworkNotificationActivity instance;
	
	/**
	 * Returns one shared object, created on the first call and reused on every later call.
	 */
	public static HomeworkNotificationActivity newInstance() {
		if (null == instance) {
			instance = new HomeworkNotificationActivity();
		}
		return instance;
	}

	/**
	 * Runs after onCreate, so refreshService is already built here; redrawing the adapter reruns
	 * the count queries, so notices stored while the screen was paused are counted.
	 */
	protected void onResume() {
		super.onResume();
		registerReceiver(refreshService, refreshService.createIntentFilter());
		if (adapter != null)
			adapter.notifyDataSetChanged();
	};

	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only active while the screen
		// is in the foreground.
		unregisterReceiver(refreshService);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_chat_fg_system);

		getSupportActionBar().setTitle("家庭作业");

		refreshService = new NewNoticeRefreshService();
		adapter = new HomeworkNoticeExpandAdapter();

		elv = (ExpandableListView) findViewById(R.id.elv_notices);
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group 0 child 0 and group 1 both open the same list screen, told apart only by
				// the "GROUPP" extra (0 or 1); group 0 child 1 opens the web list with no extras.
				if (groupPosition == 0 && childPosition == 0) {
					Intent intent = new Intent(
							HomeworkNotificationActivity.this,
							HomeworkNotificationListActivity.class);
					Bundle b = new Bundle();
					b.putInt("GROUPP", groupPosition);
					intent.putExtras(b);
					startActivity(intent);
				} else if (groupPosition == 0 && childPosition == 1) {
					Intent intent = new Intent(
                            HomeworkNotificationActivity.this,
							HomeworkAfficheListActivity.class);
					startActivity(intent);
				} else if (groupPosition == 1) {
					Intent intent = new Intent(
                            HomeworkNotificationActivity.this,
							HomeworkNotificationListActivity.class);
					Bundle b = new Bundle();
					b.putInt("GROUPP", groupPosition);
					intent.putExtras(b);
					startActivity(intent);
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs after the screen is started.
				return false;
			}
		});
		elv.setVisibility(View.VISIBLE);
		elv.setGroupIndicator(null);

		elv.setAdapter(adapter);
	}

	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The plus item is added only when hasRootSendNotice() is true, the same test that decides
		// whether getGroupCount shows the sent group.
		if (SharePreferenceParamsManager.getInstance().hasRootSendNotice()) {
			// Menu.NONE is 0, so this item's id is 0 and it is the one matched by case 0 in
			// onOptionsItemSelected.
			menu.add(com.actionbarsherlock.view.Menu.NONE,
					com.actionbarsherlock.view.Menu.NONE, 
					com.actionbarsherlock.view.Menu.NONE,
					R.string.ac_main_actionbar_pop_title1)
					.setIcon(R.drawable.ac_main_menu_plus_selector)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
			startActivity(new Intent(this, NotificationNewHomework.class));
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	class HomeworkNoticeExpandAdapter extends BaseExpandableListAdapter {
		private DisplayImageOptions roundedOptions = null;

		String groups[] = { "已收", "已发" };

		/**
		 * Per-group child captions; group 1 has a single entry, matching getChildrenCount, which
		 * returns 1 for any group but 0.
		 */
		String children[][] = { { "APP作业", "WEB作业" }, { "APP作业" } };

		private Context context = UIApplication.getAppContext();
		private LayoutInflater mInflater = null;

		public HomeworkNoticeExpandAdapter() {
			mInflater = LayoutInflater.from(context);
			roundedOptions = ImageLoaderUtil.createRoundedOptions(
					R.drawable.icon_default_avatar_dark,
					MeasureUtil.getInstance().dip2px(25));
		}

		@Override
		public int getGroupCount() {
			// With sending allowed there are 2 groups (received, sent); otherwise only group 0 is
			// shown.
			return SharePreferenceParamsManager.getInstance()
					.hasRootSendNotice() ? 2 : 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupPosition == 0 ? 2 : 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Indexes the caption table directly, so groupPosition must be 0 or 1 and
			// childPosition within that group's row.
			return children[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Inflates a new row on every call; groupPosition 0 gets the received colour, icon and
			// caption, and any other value gets the sent ones.
			View view = mInflater.inflate(
					R.layout.ac_main_fg_chat_fg_notice_elvgroupitem, null);

			ImageView iv_group = (ImageView) view.findViewById(R.id.iv_group);
			ImageView iv_group_expandornot = (ImageView) view
					.findViewById(R.id.iv_group_expandornot);
			TextView tv_group_info = (TextView) view
					.findViewById(R.id.tv_group_info);

			if (groupPosition == 0) {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.have_receive));
				iv_group.setImageResource(R.drawable.icon_notice_rcved);
				tv_group_info.setText(context.getResources().getString(
						R.string.notice_received_count1));
			} else {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.have_send));
				iv_group.setImageResource(R.drawable.icon_notice_sended);
				tv_group_info.setText(context.getResources().getString(
						R.string.notice_sent_count1));
			}

			// The arrow icon follows the expanded state passed in by the list each time the group
			// is redrawn.
			if (isExpanded) {
				iv_group_expandornot
						.setImageResource(R.drawable.icon_notice_expanded);
			} else {
				iv_group_expandornot
						.setImageResource(R.drawable.icon_notice_noexpand);
			}

			view.setTag(R.id.iv_group, groupPosition);
			view.setTag(R.id.iv_child_avatar, -1);

			return view;
		}

		@SuppressLint("NewApi")
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View view = mInflater.inflate(
					R.layout.ac_main_fg_chat_fg_notice_childitem, null);

			ImageView iv_child = (ImageView) view.findViewById(R.id.iv_child);
			TextView tv_child_info = (TextView) view
					.findViewById(R.id.tv_child_info);
			TextView tv_child_count = (TextView) view
					.findViewById(R.id.tv_child_count);

			// Child 0 is the app homework count, taken from received notices under group 0 and
			// sent notices otherwise; any other child is the web count.
			if (childPosition == 0) {

				iv_child.setImageResource(R.drawable.homework_from_app);
				tv_child_info.setText("APP作业");

				if (groupPosition == 0) {
					List<NoticeModel> rcvNotices = new NoticeMsgDB(
							HomeworkNotificationActivity.this, null)
							.queryRCVOrderByTime();

					List<NoticeModel> rcvNotices1 = new ArrayList<NoticeModel>();
					for (int i = 0; i < rcvNotices.size(); i++) {
						NoticeModel notice = rcvNotices.get(i);
						// A notice counts as homework only if its body contains "homework_"; for
						// example, 5 stored notices of which 2 have such bodies give a count of 2.
						if(notice.getBody().contains("homework_")) {
							rcvNotices1.add(notice);
						}
					}

					int count = rcvNotices1.size();
					// The count is formatted into the received-count string; the sent branch below
					// uses the sent-count string instead.
					tv_child_count.setText(String.format(context.getResources()
							.getString(R.string.notice_received_count), count));
				} else {
					List<NoticeModel> sendNotices = new NoticeMsgDB(
							HomeworkNotificationActivity.this, null)
							.querySendsOrderByTime();

					List<NoticeModel> sendNotices1 = new ArrayList<NoticeModel>();
					for (int i = 0; i < sendNotices.size(); i++) {
						NoticeModel notice = sendNotices.get(i);
						if(notice.getBody().contains("homework_")) {
							sendNotices1.add(notice);
						}
					}

					int count = sendNotices1.size();
					tv_child_count.setText(String.format(context.getResources()
							.getString(R.string.notice_sent_count), count));
				}
			} else {
				// This branch is reached only for group 0 child 1, since group 1 has a single
				// child.
				iv_child.setImageResource(R.drawable.homework_from_web);
				tv_child_info.setText("WEB作业");
				
				List<NoticeModelOffice> officeNotices = new OfficeNoticeQuery(
					HomeworkNotificationActivity.this,null).findAlls();
				List<NoticeModelOffice> officeNotices1 = new ArrayList<NoticeModelOffice>();
				for (int i = 0; i < officeNotices.size(); i++) {
					
					NoticeModelOffice nm = officeNotices.get(i);
					
					// Notices with no replyurl, or one without "noticetype=", are never counted.
					if (null != nm.replyurl && nm.replyurl.contains("noticetype=")) {
						
						// This takes the text between "noticetype=" and the next "&". For example,
						// "a?noticetype=10&id=3" gives "10".
						String noticetype = nm.replyurl.split("noticetype=", -1)[1].split("&", -1)[0];
						// Only notices whose noticetype value is exactly "10" are counted; any
						// other value, or a replyurl ending right after "noticetype=", is skipped.
						if ("10".equals(noticetype)) {
							officeNotices1.add(nm);
							continue;
						}
					}
				}

				// The web count always uses the received-count string, because the web entry
				// exists only under the received group.
				int count = officeNotices1.size();
				tv_child_count.setText(String.format(context.getResources()
						.getString(R.string.notice_received_count), count));
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Builds a TextView that fills its parent; setPadding takes pixels, so the 36 here is raw
		 * pixels, not dp.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			TextView textView = new TextView(HomeworkNotificationActivity.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}
	}

	/**
	 * Receives the new-notice broadcast while registered between onResume and onPause and makes
	 * the list redraw.
	 */
	class NewNoticeRefreshService extends BroadcastReceiver {
		public IntentFilter createIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constant.AC_NEW_NOTICES);
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// just refresh
			if (adapter != null) {
				// Redrawing reruns getChildView, which queries the stores again, so the counts
				// update without any data being passed in the broadcast.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
