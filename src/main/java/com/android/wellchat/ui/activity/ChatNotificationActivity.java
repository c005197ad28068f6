/*
 * Shows an expandable list of notice categories: a received group with APP and WEB rows and, when
 * the user may send notices, a sent group with one APP row. Each child row counts notices read
 * from local databases every time it is drawn, skipping homework notices, so counts update
 * whenever the adapter is told its data changed. A nested broadcast receiver triggers that update
 * on the new-notices action, but only between onResume and onPause. Tapping a child opens a list
 * screen, and the options menu can open the new-notice screen.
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
import com.android.wellchat.ui.noticeUI.NotificationNew;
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

@SuppressLint("NewApi")
	public class ChatNotificationActivity extends ActionBarBaseActivity{
		
		
		private ExpandableListView elv;
		private NewNoticeExpandAdapter adapter=null;
		private NewNoticeRefreshService refreshService;
		private static ChatNotificationActivity instance;

		
		
		/**
		 * Creates the shared object on the first call and returns that same object on every later
		 * call.
		 */
		public static ChatNotificationActivity newInstance(){
			if(instance==null){

				instance=new ChatNotificationActivity();

			}
			return instance;
		}
		@Override
		protected void onResume() {
			super.onResume();
			// The receiver is built in onCreate, which runs before onResume. Notices that arrive
			// while paused are not broadcast here, so the adapter is refreshed on every resume to
			// re-read the counts.
			registerReceiver(refreshService, refreshService.createIntentFilter());
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} 
		@Override
		protected void onPause() {
			super.onPause();
			// Pairs with the registration in onResume, so the receiver is registered only while
			// the screen is in the foreground.
			unregisterReceiver(refreshService);
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_main_fg_chat_fg_system);
			getSupportActionBar().setTitle("最新通知");
			// Must exist before onResume registers it.
			refreshService=new NewNoticeRefreshService();
			adapter=new NewNoticeExpandAdapter();
			elv=(ExpandableListView) findViewById(R.id.elv_notices);
			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
				// Received group, APP row: the list screen gets group position 0 under the
				// "GROUPP" extra.
				if(groupPosition==0&&childPosition==0){
					Intent intent=new Intent(ChatNotificationActivity.this,ChatNotificationListActivity.class);
					Bundle b = new Bundle();
					b.putInt("GROUPP", groupPosition);
					intent.putExtras(b);
					startActivity(intent);
				}else if(groupPosition==0&&childPosition==1){//点击 已收  WEB通知
					Intent intent=new Intent(ChatNotificationActivity.this,ChatAfficheListActivity.class);
					startActivity(intent);
				}else if(groupPosition==1){//点击   已发  APP通知
					Intent intent=new Intent(ChatNotificationActivity.this,ChatNotificationListActivity.class);
					Bundle b = new Bundle();
					b.putInt("GROUPP", groupPosition);
					intent.putExtras(b);
					startActivity(intent);
				}
					return false;
				}
			});
			
			elv.setVisibility(View.VISIBLE);
			// The group row layout draws its own expand icon, so the default indicator is removed.
			elv.setGroupIndicator(null);
			elv.setAdapter(adapter);
		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			  // The add item uses id 0, which onOptionsItemSelected matches. It is added only for
			  // users allowed to send notices, the same check that decides whether the sent group
			  // is shown.
			  if(SharePreferenceParamsManager.getInstance().hasRootSendNotice()){
				  menu.add(0, 0, 0, R.string.ac_main_actionbar_pop_title1)
		                .setIcon(R.drawable.ac_main_menu_plus_selector)
		            	.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			  }
	          return super.onCreateOptionsMenu(menu);
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case 0:
				
				startActivity(new Intent(ChatNotificationActivity.this, NotificationNew.class));
				
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		
		class NewNoticeExpandAdapter extends BaseExpandableListAdapter {

			/**
			 * Group labels; group rows take their text from string resources instead.
			 */
			String[] groups = { "已收", "已发"};
			
			/**
			 * Indexed as children[group][child]. The row lengths, 2 and 1, match getChildrenCount.
			 */
			String[][] children = { {"APP通知", "WEB通知"}, { "APP通知" } };

			private Context context = UIApplication.getAppContext();
			private LayoutInflater mInflater = LayoutInflater.from(context);
			private DisplayImageOptions roundedOptions = null;

			public NewNoticeExpandAdapter() {
				roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, MeasureUtil.getInstance().dip2px(25));
			}
			
			@Override
			public int getGroupCount() {
				// Checked on each call, so the sent group appears or disappears on the next
				// refresh if the permission changes.
				return SharePreferenceParamsManager.getInstance().hasRootSendNotice() ? 2 : 1;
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
				// For example, (0, 1) returns "WEB通知".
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
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				View view=mInflater.inflate(R.layout.ac_main_fg_chat_fg_notice_elvgroupitem, null);
				ImageView iv_group=(ImageView) view.findViewById(R.id.iv_group);
				ImageView iv_group_expandornot=(ImageView) view.findViewById(R.id.iv_group_expandornot);
				TextView tv_group_info=(TextView) view.findViewById(R.id.tv_group_info);
				
				// Position 0 is styled as received; any other position uses the sent colour, icon
				// and text.
				if(groupPosition == 0) {
					view.setBackgroundColor(context.getResources().getColor(R.color.have_receive));
					iv_group.setImageResource(R.drawable.icon_notice_rcved);
					tv_group_info.setText(context.getResources().getString(R.string.notice_received_count1));
				} else {
					view.setBackgroundColor(context.getResources().getColor(R.color.have_send));
					iv_group.setImageResource(R.drawable.icon_notice_sended);
					tv_group_info.setText(context.getResources().getString(R.string.notice_sent_count1));
				}
				
				// Swaps the custom expand icon to match the group state, replacing the removed
				// default indicator.
				if( isExpanded ){
					
					iv_group_expandornot.setImageResource(R.drawable.icon_notice_expanded);
					
				}else {
					iv_group_expandornot.setImageResource(R.drawable.icon_notice_noexpand);

				}
			
					// Tags are keyed by view ids. Group rows store their position, plus -1 under
					// the child-avatar key.
					view.setTag(R.id.iv_group, groupPosition);
					view.setTag(R.id.iv_child_avatar, -1);
					
				
				
				return view;
				
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				View view =mInflater.inflate(R.layout.ac_main_fg_chat_fg_notice_childitem, null);
             	ImageView iv_child=(ImageView) view.findViewById(R.id.iv_child);
             	TextView tv_child_info=(TextView) view.findViewById(R.id.tv_child_info);
             	TextView tv_child_count = (TextView)view.findViewById(R.id.tv_child_count);
             	
             	// Child 0 is the APP row in both groups. Child 1 exists only in group 0, so the
             	// else branch always counts received WEB notices.
             	if(childPosition==0){
             		iv_child.setImageResource(R.drawable.notice_from_app);
             		tv_child_info.setText("APP通知");
             		
             		int count = 0;
             		
             		if(groupPosition == 0) {
             			// rcv
             			List<NoticeModel> rcvNotices = new NoticeMsgDB(ChatNotificationActivity.this, null).queryRCVOrderByTime();
             			
                        //得到新list 判断是作业通知或则非作业通知
             			List<NoticeModel> rcvNotices1 = new ArrayList<NoticeModel>();
                        // Drops homework notices: any notice whose body contains "homework_". For
                        // example, 5 received notices with 2 homework bodies show a count of 3.
                        for (int i = 0; i < rcvNotices.size(); i++) {
                        	NoticeModel notice = rcvNotices.get(i);
							if (!notice.getBody().contains("homework_")) {
								rcvNotices1.add(notice);
							}
                        }
                        
             			count = rcvNotices1.size();
             			// The count is put into the received-count format string.
             			tv_child_count.setText(String.format(context.getResources().getString(R.string.notice_received_count), count));
             			
             		} else {
             			// send
             			List<NoticeModel> sendNotices = new NoticeMsgDB(ChatNotificationActivity.this, null).querySendsOrderByTime();
             			
             			
             			//得到新list 判断是作业通知或则非作业通知
             			List<NoticeModel> sendNotices1 = new ArrayList<NoticeModel>();
                        // Same homework filter, applied to sent notices.
                        for (int i = 0; i < sendNotices.size(); i++) {
                        	NoticeModel notice = sendNotices.get(i);
							if (!notice.getBody().contains("homework_")) {
								sendNotices1.add(notice);
							}
                        }
						count = sendNotices1.size();
             			// Sent rows use the sent-count format string instead.
             			tv_child_count.setText(String.format(context.getResources().getString(R.string.notice_sent_count), count));
             		}
             		
                 	
             	} else {
             		iv_child.setImageResource(R.drawable.notice_from_web);
             		tv_child_info.setText("WEB通知");
             		
             		// The full office notice list is queried again each time this row is drawn.
             		List<NoticeModelOffice> officeNotices = new OfficeNoticeQuery(ChatNotificationActivity.this, null).findAlls();
             		//得到新list 判断是作业通知或则非作业通知
         			List<NoticeModelOffice> officeNotices1 = new ArrayList<NoticeModelOffice>();
         			
         			for(int i = 0; i < officeNotices.size(); i++) {
         				NoticeModelOffice nm = officeNotices.get(i);
         				// Only notices whose msgtype is not "NORMAL" are counted.
         				if (!nm.msgtype.equals("NORMAL")) {
         					// A notice with no reply URL cannot be marked as homework, so it is
         					// counted.
         					if(nm.replyurl != null){
         						// Reads the value after "noticetype=" up to the next "&". For
         						// example, "x?noticetype=10&id=4" splits to "10&id=4", then to
         						// "10", so the notice is left out as homework. "noticetype=3"
         						// gives "3" and is counted, as is any URL without "noticetype=".
         						if (!nm.replyurl.contains("noticetype=") || !nm.replyurl.split("noticetype=", -1)[1].split("&", -1)[0].equals("10")) { // noticetype 不是作业
         							officeNotices1.add(nm);
         						}
         					}else{
         						officeNotices1.add(nm);
         					}
         				}
         			}
         			int count = officeNotices1.size();
         			// Web notices belong to the received group, so the received-count format is
         			// used.
         			tv_child_count.setText(String.format(context.getResources().getString(R.string.notice_received_count), count));
             	}
            	
				
				return view;

			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			/**
			 * Builds a TextView that fills its parent, with text centred vertically, left-aligned
			 * and inset 36 pixels from the left.
			 */
			public TextView getGenericView() {
				// Layout parameters for the ExpandableListView
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				TextView textView = new TextView(ChatNotificationActivity.this);
				textView.setLayoutParams(lp);
				// Center the text vertically
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Set the text starting position
				textView.setPadding(36, 0, 0, 0);
				return textView;
			}
		}
		
		
		class NewNoticeRefreshService extends BroadcastReceiver{

			/**
			 * Matches only the new-notices action from Constant.
			 */
			public IntentFilter createIntentFilter() {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Constant.AC_NEW_NOTICES);
				return filter;
			}
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The adapter is rebuilt from the databases on redraw, so notifying it is enough
				// to refresh every count.
				if(ChatNotificationActivity.this.adapter != null) {
					ChatNotificationActivity.this.adapter.notifyDataSetChanged();
				}
			}
			
		}
	}
