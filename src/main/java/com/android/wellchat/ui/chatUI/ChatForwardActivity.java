/*
 * Lets the user pick a contact or group as the target for one stored message, forwards it there,
 * then opens the chat with that target. onCreate reads the message id, builds the presenter and
 * list, and queues TASK_INIT. threadTaskHandler fills contactMap with a groups section and a
 * contacts section and posts HANDLER_REFRESH_ONLY, so handlerMessage hands the map to
 * ContactListAdapter. The groups section starts empty and is refilled from the database when
 * GroupBC, registered only between onResume and onPause, receives a result of 1. Typing in the
 * search box runs MyFilter over a snapshot of contactMap and replaces the adapter's data with the
 * matches.
 */
package com.android.wellchat.ui.chatUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发消息
 *
 */
public class ChatForwardActivity extends ActionBarBaseActivity implements ChatForwardView {
	/**
	 * Key used both for the intent extra set by createIntent and for the saved instance state.
	 */
	private static final String FORWARD_MSG_ID = "FORWARD_MSG_ID";//转发消息id
	private ImageButton iv_clear;//清空输入框按钮
	private EditText et_search;//搜索输入框
	private ExpandableListView lv_contact;//联系人、群组列表
	private ContactListAdapter listViewAdapter;
	private ChatForwardPresenter ac_ChatForwardIP;

	/**
	 * Message code posted after any task changes contactMap; handlerMessage reacts only to this
	 * value.
	 */
	private static final int HANDLER_REFRESH_ONLY=0x00010001;//刷新列表

	private static final int TASK_INIT = 1; //初始化
	private static final int TASK_LOAD_GROUP = 2; //从db加载群组信息
	private String forwardMsgId;//要转发的消息id
	private GroupBC groupsChangeBC;//群组广播
	private IntentFilter intentFilter;
	/**
	 * Section title to contact list, kept in insertion order with groups first and contacts
	 * second; the adapter finds sections by their index in this order.
	 */
	private Map<String, List<Contact>> contactMap = new LinkedHashMap<String, List<Contact>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the saved id is used instead of the launching intent's extra.
		if (savedInstanceState != null) {
			forwardMsgId = savedInstanceState.getString(FORWARD_MSG_ID);
		} else {
			forwardMsgId = getIntent().getStringExtra(FORWARD_MSG_ID);
		}

		setContentView(R.layout.forward_activity);
		// The presenter must exist before initData, because the queued task calls it.
		ac_ChatForwardIP = new ChatForwardPresenter(this, this);
		initView();
		// initData comes after initView, because the task's result is pushed into listViewAdapter.
		initData();
		initActionBar();
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.forword_to);
	}

	private void initView() {
		iv_clear = (ImageButton) findViewById(R.id.iv_clear);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listViewAdapter != null) {
					// Each keystroke restarts filtering with the whole current text.
					listViewAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds text.
				if (s.toString().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_search != null) {
					// Clearing the text also triggers onTextChanged, which filters with an empty
					// constraint.
					et_search.setText("");
				}

				if (listViewAdapter != null) {
					// The full map is also set directly, so the list is restored without waiting
					// for the filter.
					listViewAdapter.setAdapterData(contactMap);
				}
			}
		});

		lv_contact = (ExpandableListView) findViewById(R.id.lv_contact);
		listViewAdapter = new ContactListAdapter(this);
		lv_contact.setAdapter(listViewAdapter);
	}

	private void initData() {
		groupsChangeBC = new GroupBC();
		intentFilter = groupsChangeBC.createIntentFilter();
		addThread(TASK_INIT);
	}

	@Override
	protected synchronized void threadTaskHandler(Object... params) {
		int taskID = (Integer) params[0];
		switch (taskID) {
		case TASK_INIT:
			// Clearing first means the keys are re-put in a fixed order, groups then contacts.
			contactMap.clear();
			// getGroupsFromNet returns an empty list at once and only sends the request broadcast,
			// so this section stays empty until GroupBC triggers TASK_LOAD_GROUP.
			contactMap.put(getString(R.string.groups), ac_ChatForwardIP.getGroupsFromNet());
			contactMap.put(getString(R.string.ac_main_tab2), ac_ChatForwardIP.getContacts());
			// The refresh is posted through myHandler rather than applied here; handlerMessage
			// then passes contactMap to the adapter.
			myHandler.obtainMessage(HANDLER_REFRESH_ONLY).sendToTarget();
			break;
		case TASK_LOAD_GROUP:
			// Re-putting an existing key in a LinkedHashMap keeps its position, so groups stay at
			// index 0 and the contacts section is left as it was.
			contactMap.put(getString(R.string.groups), ac_ChatForwardIP.getGroupsFromDB());
			myHandler.obtainMessage(HANDLER_REFRESH_ONLY).sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what){
			case HANDLER_REFRESH_ONLY:
				listViewAdapter.setAdapterData(contactMap);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FORWARD_MSG_ID, forwardMsgId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		savedInstanceState.putString(FORWARD_MSG_ID, forwardMsgId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so group results are handled only while the
		// screen is in the foreground.
		registerReceiver(groupsChangeBC, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(groupsChangeBC);
	}

	//*******************************联系人、群组列表适配器************************************//
	private class ContactListAdapter extends BaseExpandableListAdapter implements Filterable {
		private Context mContext;
		/**
		 * The adapter's own map; setAdapterData replaces its entries, so later changes to
		 * contactMap show only after the next call.
		 */
		private Map<String, List<Contact>> contactMaps = new LinkedHashMap<String, List<Contact>>();
		private DisplayImageOptions displayImageOptions;
		private MyFilter myFilter;

		public ContactListAdapter(Context context) {
			mContext = context;
			//头像加载配置
			displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, 48);
		}

		/**
		 * 设置数据
		 */
		public void setAdapterData(Map<String, List<Contact>> map) {
			// The map is cleared before putAll, so sections missing from the new map disappear.
			contactMaps.clear();
			contactMaps.putAll(map);
			notifyDataSetChanged();
			// Every section is expanded after each data change, so both lists always show open.
			for (int i = 0; i < contactMaps.size(); i++) {
				lv_contact.expandGroup(i);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The section is chosen by its index in key order: 0 gives the groups title and 1 the
			// contacts title. Then the child at childPosition is taken from that section's list.
			return contactMaps.get(contactMaps.keySet().toArray()[groupPosition]).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids come from the contact's ID, and group ids come from the position;
			// hasStableIds reports true.
			return contactMaps.get(contactMaps.keySet().toArray()[groupPosition]).get(childPosition).getID();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return contactMaps.get(contactMaps.keySet().toArray()[groupPosition]).size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {
			final Contact contact = contactMaps.get(contactMaps.keySet().toArray()[groupPosition]).get(childPosition);
			ViewHolder viewHolder;
			// A reused row gets its text style, background and click listener reset before it is
			// bound to a new contact.
			if (null != convertView && null != convertView.getTag()) {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.name.setTextAppearance(mContext, R.style.textview_style_18_b);
				viewHolder.name.setBackgroundResource(0);
				viewHolder.avatar.setBackgroundDrawable(null);
				viewHolder.ll_forward.setOnClickListener(null);
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.forward_lv_item, null);
				viewHolder.ll_forward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}
			viewHolder.name.setText(contact.getName());
			//头像加载,state=1个人，state=2群
			if (contact.getMsgState().equals("1")) {
				AvatarShowAdapter.getinstance().showAvatarThumb(viewHolder.avatar, contact.getJID(), displayImageOptions);
			} else {
				String imgpath = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_default_group_avatar));
				ImageLoader.getInstance().displayImage(imgpath, viewHolder.avatar);
			}

			viewHolder.ll_forward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the user's own entry does nothing.
					if (!AccountManager.getInstance().getSelfJID().equals(contact.getJID())) {
						String icantalk = SharePreferenceParamsManager.getInstance().getChatRoot();
						// Forwarding is blocked only when both the stored chat flag and the
						// contact's flag are "0". Groups read from the database always carry "1",
						// so they never reach the toast.
						if ("0".equals(icantalk) && "0".equals(contact.getIcantalk())) {
							showToast(R.string.cannot_talk);
						} else {
							// The last argument is true for a person ("1") and false for a group.
							ac_ChatForwardIP.forwardMessage(forwardMsgId, contact, contact.getMsgState().equals("1"));

	                        // 跳回原来聊天界面
	                        List<Activity> act = BeemApplication.getContext().getActivities();
	                        // Only the first ChatActivity found is closed; a new one for the
	                        // chosen target is then started, and this screen finishes.
	                        for (Activity activity : act) {
								if (activity instanceof ChatActivity) {
									activity.finish();
									break;
								}
							}
	                        Intent it = ChatActivity.createIntent(mContext, contact, contact.getMsgState());
	                        startActivity(it);
	                        finish();
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return contactMaps.keySet().toArray()[groupPosition];
		}

		@Override
		public int getGroupCount() {
			// The group count equals the number of sections, two after TASK_INIT.
			return contactMaps.keySet().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new header view is built on every call; convertView is not reused.
			TextView textView = getGenericView();
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		public TextView getGenericView() {
			// Header rows are 32dp high, with a 32dp left padding and 15sp text.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageUtil.dip2px(32));
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(ImageUtil.dip2px(32), 0, 0, 0);
			textView.setBackgroundResource(R.color.theme_green_transparent);
			textView.setTextColor(getResources().getColor(R.color.theme_textcolor_dark));
			textView.setTextSize((float) 15.0);
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * 初始化filter
		 */
		@Override
		public Filter getFilter() {
			if (myFilter == null) {
				myFilter = new MyFilter();
			}
			// Every call refreshes the filter's snapshot from contactMap, so a search sees the
			// latest sections, including groups loaded after TASK_INIT.
			myFilter.setData(contactMap);
			return myFilter;
		}

		private class ViewHolder {
			LinearLayout ll_forward;
			ImageView avatar;
			TextView name;
		}
	}

	/**
	 * 过滤类
	 *
	 */
	class MyFilter extends Filter {
		/**
		 * performFiltering runs on the Filter's worker thread, so setData swaps in a new map
		 * reference instead of changing the one being read.
		 */
		private volatile Map<String, List<Contact>> filterMap = new LinkedHashMap<String, List<Contact>>();

		protected void setData(Map<String, List<Contact>> map) {
			filterMap = new LinkedHashMap<String, List<Contact>>(map);
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or blank constraint returns contactMap itself, with all sections unfiltered.
			if (constraint == null || TextUtils.isEmpty(constraint.toString().trim())) {
				results.values = contactMap;
				results.count = contactMap.size();
			} else {
				Map<String, List<Contact>> filterResult = new LinkedHashMap<String, List<Contact>>();
				// The field is read once, so a concurrent setData does not change the map in the
				// middle of the loop.
				Map<String, List<Contact>> snapshot = filterMap;
				for (String key : snapshot.keySet()) {
					List<Contact> contactList = new ArrayList<Contact>();
					List<Contact> tempList = snapshot.get(key);
					for (int i = 0; i < tempList.size(); i++) {
						Contact contact = tempList.get(i);
						// The match is a case-insensitive substring test on the trimmed text. For
						// example, " Ann " becomes "ann" and matches "Joanna".
						if (contact.getName().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
							contactList.add(contact);
						}
					}
					// Every section is kept even when it has no matches, so count is the number of
					// sections rather than the number of matches.
					filterResult.put(key, contactList);
				}
				results.values = filterResult;
				results.count = filterResult.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (listViewAdapter != null) {
				Map<String, List<Contact>> map = (Map<String, List<Contact>>) results.values;
				// The results replace the adapter's data and expand every section again.
				listViewAdapter.setAdapterData(map);
				// The snapshot is kept after each publish. getFilter replaces it before the next
				// filtering.
			}
		}
	}

	//**************************群组广播******************************************//
	class GroupBC extends IBroadCastReceiver {

		public IntentFilter createIntentFilter() {
			IntentFilter itf = new IntentFilter();
			itf.addAction(")_ %^ AC_GET_GROUPS AA");
			return itf;
		}

		/**
		 * 主线程，侦听事件
		 *
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 分解广播，得到Action
			String action = intent.getAction();

			// 获取群组的结果
			if (")_ %^ AC_GET_GROUPS AA".equals(action)) {
				// A missing extra yields -1 and is handled the same as an explicit -1, with the
				// group_not_exits toast. Values other than 1, 0 and -1 are ignored.
				int isSuccess = intent.getIntExtra("result", -1);
				if (isSuccess == 1) {
					addThread(TASK_LOAD_GROUP);
				} else if (isSuccess == -1) {
					showToast(R.string.group_not_exits);
				} else if (isSuccess == 0) {
					showToast(R.string.server_error_groupMUC);
				}
			}
		}
	}

	/**
	 * Builds the intent that opens this screen for the message with the given id.
	 */
	public static Intent createIntent(Context context, String msgId){
		Intent intent = new Intent(context, ChatForwardActivity.class);
		intent.putExtra(FORWARD_MSG_ID, msgId);
		return intent;
	}

}
