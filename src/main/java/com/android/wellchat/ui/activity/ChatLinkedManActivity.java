/*
 * Shows the recent conversation list: a loader supplies LinkedContacts, onLoadFinished wraps each
 * in an MlinkedMan, and RecentLinkManAdapter draws each row with name, preview, time, unread badge
 * and a message-status flag. Text typed in the search box reaches MTextWatcher, which runs
 * MyFilter over the last loaded list and pushes the matching rows back into the same adapter. A
 * tap opens the chat, and a long press asks for confirmation and then deletes that conversation's
 * stored records. The loaded list is shared through MTextWatcher.data, so filterHandler has to run
 * before any filtering can happen.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.loader.LinkedManLoader;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.AssociateMessageModel;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.chatLogic.ChatsManager;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.MessageParserAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.dao.Property;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ChatLinkedManActivity extends ActionBarBaseActivity implements
		LoaderManager.LoaderCallbacks<List<LinkedContacts>> {
	private static final int Loader_ID = 0;
	private Context context;
	private MessageParserAdapter parserAdapter;
	private ProgressBar pb_loading;
	private ListView lv_linkedMen;
	private TextView tv_show;
	private RecentLinkManAdapter recentAdapter = null;
	private SwingBottomInAnimationAdapter animationAdapter = null;
	private MItemOnclick itemClick;
	private MItemOnLongClick itemLongClick;
	private EditText edit_search;
	private MTextWatcher mTextWatcher;
	/**
	 * Checked state keyed by fromJID, consulted on each reload so a row's flag survives a new
	 * load; a missing key leaves the row unchecked.
	 */
	private HashMap<String, Boolean> choosedMans = null;
	/**
	 * Set when a long press opens the delete dialog and cleared by either dialog button, so taps
	 * arriving while the dialog is up are ignored.
	 */
	private boolean isLongClick = false;
	private static ChatLinkedManActivity instance;

	public static ChatLinkedManActivity newInstance() {
		if (instance == null) {
			instance = new ChatLinkedManActivity();
		}
		return instance;
	}

	@Override
	public Loader<List<LinkedContacts>> onCreateLoader(int arg0, Bundle arg1) {
		LZL.v("onCreateLoader");
		return new LinkedManLoader(this);
	}

	/**
	 * Loader callback on the UI thread: an empty result swaps the list for the "no records" text,
	 * otherwise it rebuilds the rows and reapplies the current search.
	 */
	@Override
	public void onLoadFinished(Loader<List<LinkedContacts>> loader,
			List<LinkedContacts> data) {
		pb_loading.setVisibility(View.GONE);
		LZL.v("onLoadFinished-->" + data.size());
		// With zero contacts the adapter is not updated, so it keeps whatever rows it held before
		// and only the visibility hides them.
		if (data.size() == 0) {
			tv_show.setVisibility(View.VISIBLE);
			lv_linkedMen.setVisibility(View.GONE);
		} else {
			tv_show.setVisibility(View.GONE);
			lv_linkedMen.setVisibility(View.VISIBLE);
			List<MlinkedMan> mans = new ArrayList<MlinkedMan>();
			for (LinkedContacts c : data) {
				MlinkedMan man = new MlinkedMan(false, c);
				// Two map lookups because the value is a Boolean that may be absent; unboxing a
				// missing key directly would throw.
				if (choosedMans.get(c.getFromJID()) != null) {
					boolean isChecked = choosedMans.get(c.getFromJID());
					man.isChecked = isChecked;
				}
				mans.add(man);
			}
			recentAdapter.setLinkedMens(mans);
			// Registers the watcher with the fresh list and re-filters it, so a search typed
			// before this reload still applies to the new data.
			filterHandler(mans);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<LinkedContacts>> arg0) {
		LZL.v("onLoaderReset");
	}

	/**
	 * Row model pairing a loaded contact with a checked flag, so the flag can be set without
	 * changing the LinkedContacts object.
	 */
	class MlinkedMan {
		boolean isChecked;
		LinkedContacts contacts;

		public MlinkedMan(boolean isChecked, LinkedContacts contacts) {
			this.isChecked = isChecked;
			this.contacts = contacts;
		}
	}

	private class MTextWatcher implements TextWatcher {
		/**
		 * Full unfiltered list from the last load; the adapter's getFilter reads it as the source
		 * for every search.
		 */
		public List<MlinkedMan> data;

		public void setData(List<MlinkedMan> data) {
			this.data = data;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LZL.v("FilterLinkedMan data size = %d,filter = %s", data.size(),
					s.toString());
			// Each keystroke starts an asynchronous filter over the full list, not over the rows
			// currently shown, so deleting characters widens the result again.
			recentAdapter.getFilter().filter(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Called on every load: remove-then-add keeps exactly one registration of the same watcher on
	 * the search box no matter how many reloads happen.
	 */
	private void filterHandler(List<MlinkedMan> data) {
		if (mTextWatcher == null) {
			mTextWatcher = new MTextWatcher();
		}
		mTextWatcher.setData(data);
		edit_search.removeTextChangedListener(mTextWatcher);
		edit_search.addTextChangedListener(mTextWatcher);
		String editSearch = edit_search.getText().toString().trim();
		// A blank box is skipped because the adapter already holds the unfiltered list from
		// setLinkedMens.
		if (!TextUtils.isEmpty(editSearch)) {
			recentAdapter.getFilter().filter(editSearch);
		}
	}

	/**
	 * Order matters: the adapters and every view, including the search box used by filterHandler,
	 * are set up before initLoader, because the loader may deliver data straight away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_chat_fg_livechat);
		getSupportActionBar().setTitle("家校互动");
		context = BeemApplication.getContext();
		choosedMans = new HashMap<String, Boolean>();
		parserAdapter = new MessageParserAdapter(context);
		recentAdapter = new RecentLinkManAdapter();
		animationAdapter = new SwingBottomInAnimationAdapter(recentAdapter);
		itemClick = new MItemOnclick();
		itemLongClick = new MItemOnLongClick();
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		lv_linkedMen = (ListView) findViewById(R.id.rencentcontactlist);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setText("暂无互动记录");
		// The animation adapter wraps recentAdapter and needs the list view before being set as
		// its adapter; notifyDataSetChanged on recentAdapter still reaches the list through this
		// wrapper.
		animationAdapter.setAbsListView(lv_linkedMen);
		lv_linkedMen.setAdapter(animationAdapter);
		lv_linkedMen.setOnItemClickListener(itemClick);
		lv_linkedMen.setOnItemLongClickListener(itemLongClick);
		edit_search = (EditText) findViewById(R.id.et_search);
		getLoaderManager().initLoader(Loader_ID, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.ac_main_actionbar_pop_title1)
				.setIcon(R.drawable.ac_main_menu_plus_selector)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only item id 0, added in onCreateOptionsMenu, is handled; other ids fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startActivity(MainActivity.createIntent(this, "-1"));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private static class ViewHolder {
		ImageView avatar;
		ImageView avatar1;
		TextView name;
		TextView time;
		TextView content;
		TextView count;
		TextView tv_msg_flag;
		ImageView iv_msg_flag;

		/**
		 * Recycled rows keep old text, so every bound field is blanked before the new row is
		 * filled in; visibility and images are reset separately in getView.
		 */
		void reset() {
			name.setText("");
			time.setText("");
			content.setText("");
			count.setText("");
		}
	}

	/**
	 * Holds its own copy of the rows so both a full reload and a filter result go through
	 * setLinkedMens; positions index into this copy.
	 */
	private class RecentLinkManAdapter extends BaseAdapter implements
			Filterable {
		private DisplayImageOptions roundedOptions = null;
		private LayoutInflater mInflater = LayoutInflater.from(BeemApplication
				.getContext());
		private MyFilter myFilter;
		private List<MlinkedMan> linkedMens = new ArrayList<MlinkedMan>();

		public RecentLinkManAdapter() {
			roundedOptions = ImageLoaderUtil.createRoundedOptions(
					R.drawable.icon_default_avatar_dark,
					MeasureUtil.getInstance()
							.dip2px(25.0F));
		}

		/**
		 * Copies into the internal list rather than keeping the caller's list, so later changes to
		 * the source or filter lists do not alter what is displayed; null leaves the adapter
		 * empty.
		 */
		public void setLinkedMens(List<MlinkedMan> linkedMens) {
			LZL.i("setLinkedMens");
			this.linkedMens.clear();
			if (linkedMens != null) {
				this.linkedMens.addAll(linkedMens);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return linkedMens.size();
		}

		@Override
		public Object getItem(int position) {
			return linkedMens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Refreshes the filter's source from MTextWatcher.data on every call, so it depends on
		 * filterHandler having created the watcher first.
		 */
		@Override
		public Filter getFilter() {
			if (myFilter == null) {
				myFilter = new MyFilter();
			}
			myFilter.setSourceData(mTextWatcher.data);
			return myFilter;
		}

		/**
		 * The row text comes from one of two models: a plain conversation uses the message's group
		 * name and body, an associated one uses the associate model's nicknames and body.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinkedContacts linkedMan = linkedMens.get(position).contacts;
			MessageModel messageModel = linkedMan.getMessage();
			AssociateMessageModel associateMessageModel = linkedMan
					.getAssociateMessageModel();
			boolean isAssociated = linkedMan.getIsAssociated();

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ac_main_fg_chat_fg_livechat_lvitem, null);

				viewHolder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				viewHolder.avatar1 = (ImageView) convertView
						.findViewById(R.id.iv_avatar_1);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.name.setTextColor(getResources().getColor(
						android.R.color.black));
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.count = (TextView) convertView
						.findViewById(R.id.tv_unread_count);
				viewHolder.tv_msg_flag = (TextView) convertView
						.findViewById(R.id.tv_msg_flag);
				viewHolder.iv_msg_flag = (ImageView) convertView
						.findViewById(R.id.iv_msg_flag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.reset();
			String nickname;
			CharSequence content;
			String messageType;
			if (!isAssociated) {
				nickname = messageModel.getGroupName();
				content = parserAdapter.replace(messageModel.getBody());
				messageType = messageModel.getMessageType();
			} else {
				// Associated rows show the associate-account label with the recipient nickname in
				// brackets, and prefix the preview with the sender nickname and a colon.
				nickname = getString(R.string.associate_account) + " ("
						+ associateMessageModel.getToNickName() + ")";
				content = associateMessageModel.getFromNickName() + ":"
						+ parserAdapter.replace(associateMessageModel.getBody());
				messageType = associateMessageModel.getMessageType();
			}
			viewHolder.name.setText(nickname);
			viewHolder.content.setText(content);
			viewHolder.time.setText(linkedMan.getShowTime());
			// The badge is capped at two digits: a count of 150 shows "99+", 7 shows "7", and zero
			// or less hides the badge.
			if (linkedMan.getUnReadCount() > 0) {
				viewHolder.count.setVisibility(View.VISIBLE);

				if (linkedMan.getUnReadCount() > 99)
					viewHolder.count.setText("99+");
				else
					viewHolder.count.setText(String.valueOf(linkedMan
							.getUnReadCount()));

			} else {
				viewHolder.count.setVisibility(View.GONE);
			}

			// Clears any bitmap left from a recycled row before the asynchronous avatar load, so a
			// stale picture is not shown in the meantime.
			viewHolder.avatar.setImageBitmap(null);

			// A message type of "2" gets the bundled group drawable loaded through the image
			// loader's drawable scheme; every other type loads the sender's thumbnail by fromJID.
			if (messageType.equals("2")) {
				String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String
						.valueOf(R.drawable.icon_default_group_avatar));
				ImageLoader.getInstance().displayImage(uri, viewHolder.avatar);
			} else {
				AvatarShowAdapter.getinstance().showAvatarThumb(
						viewHolder.avatar, viewHolder.avatar1,
						linkedMan.getFromJID(), roundedOptions);
			}

			// Status flag selection: an error message hides the label and shows gray; for
			// sendOrRcv "0" the unread-statistics flag picks read/green (1) or new/pink; otherwise
			// isRead "true" gives read/green and anything else delivered/blue.
			if (!"true".equals(messageModel.getIsError())) {
				if ("0".equals(messageModel.getSendOrRcv())) {

					if (messageModel.getUnReadStatisticsFlag() == 1) {
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_read);
						viewHolder.iv_msg_flag
								.setImageResource(R.color.theme_green);
					} else {
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_new);
						viewHolder.iv_msg_flag
								.setImageResource(R.color.theme_pink);
					}
				} else {
					if ("true".equals(messageModel.getIsRead())) {
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_read);
						viewHolder.iv_msg_flag
								.setImageResource(R.color.theme_green);
					} else {
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_delivered);
						viewHolder.iv_msg_flag
								.setImageResource(R.color.theme_blue);
					}
				}
			} else {
				viewHolder.tv_msg_flag.setVisibility(View.INVISIBLE);
				viewHolder.iv_msg_flag.setImageResource(R.color.gray);
			}
			return convertView;
		}

	}

	/**
	 * Filtering runs on a worker thread while setSourceData and publishResults run on the UI
	 * thread, so all three lock on the same object around the shared source list.
	 */
	private class MyFilter extends Filter {
		private Object obj = new Object();
		private List<MlinkedMan> filterRecentManInfo = new ArrayList<MlinkedMan>();

		public MyFilter() {
		}

		/**
		 * Copies the given list, so later changes to the watcher's list do not change a filter
		 * pass already in progress.
		 */
		public void setSourceData(List<MlinkedMan> filterRecentManInfo) {
			synchronized (obj) {
				this.filterRecentManInfo.clear();
				this.filterRecentManInfo.addAll(filterRecentManInfo);
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence filterSrc) {
			synchronized (obj) {
				FilterResults results = new FilterResults();
				LZL.v("FilterLinkedMan filterSrc = %s", filterSrc);
				// 判断会话人查询条件是否合法
				if (filterSrc == null || filterSrc.toString().trim().length() == 0) {
					// 值为null或空串，将搜索结果集置为所有内容
					results.values = filterRecentManInfo;
					results.count = filterRecentManInfo.size();
					return results;
				}
				// Matching is a case-insensitive substring test on the trimmed query: " Li "
				// becomes "li" and matches a name such as "Lily".
				String filterString = filterSrc.toString().trim()
						.toLowerCase(Locale.getDefault());
				List<MlinkedMan> filterResult = new ArrayList<MlinkedMan>();
				for (int i = 0, size = filterRecentManInfo.size(); i < size; i++) {
					MlinkedMan linkedContacts = filterRecentManInfo.get(i);
					// The field searched follows the row kind: associated rows match on the
					// associate recipient nickname, others on the message group name, the same
					// names shown in the row.
					if (linkedContacts.contacts.getIsAssociated()
							&& linkedContacts.contacts
									.getAssociateMessageModel()
									.getToNickName()
									.toLowerCase(Locale.getDefault())
									.contains(filterString)) {
						filterResult.add(linkedContacts);
					} else if (!linkedContacts.contacts.getIsAssociated()
							&& linkedContacts.contacts.getMessage()
									.getGroupName()
									.toLowerCase(Locale.getDefault())
									.contains(filterString)) {
						filterResult.add(linkedContacts);
					}
				}
				results.values = filterResult;
				results.count = filterResult.size();
				return results;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence filterSrc,
				FilterResults results) {
			synchronized (obj) {
				List<MlinkedMan> rs = (List<MlinkedMan>) results.values;
				LZL.v("FilterLinkedMan filter size = %d", results.count);
				// A null value leaves the current rows in place rather than clearing the list.
				if (rs != null) {
					recentAdapter.setLinkedMens(rs);
				}
			}
		}

	}

	/**
	 * The chat notification is cancelled both on entering and on leaving the screen, using the id
	 * shared with ChatsManager.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cancelMsgNotification();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelMsgNotification();
	}

	private void cancelMsgNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(ChatsManager.notification_id);
	}

	private class MItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LZL.v("*********************onItemClick************************");
			if (isLongClick) {
				return;
			}
			// Reads the row through the list view, which asks the wrapping animation adapter, so
			// the position maps onto the currently filtered rows.
			MlinkedMan linkedMan = (MlinkedMan) parent
					.getItemAtPosition(position);
			MessageModel messageModel = linkedMan.contacts.getMessage();
			// The chat is opened with the message's fromJID and group name, plus its message type
			// so ChatActivity receives the same type shown in the row.
			Contact c = new Contact(messageModel.getFromJID(),
					messageModel.getGroupName());
			if (c != null) {
				startActivity(ChatActivity.createIntent(context, c,
						messageModel.getMessageType()));
			}
		}
	}

	private class MItemOnLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			LZL.v("********************* onItemLongClick onItemLongClick ************************");
			// Returning false below lets the list also deliver a click; this flag makes
			// onItemClick ignore it while the dialog is open.
			isLongClick = true;
			MlinkedMan cc = (MlinkedMan) parent.getItemAtPosition(position);
			final LinkedContacts linkedMan = cc.contacts;

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ChatLinkedManActivity.this);
			// The dialog cannot be dismissed by back or outside touch, so one of the two buttons
			// always runs and clears isLongClick.
			builder.setCancelable(false);
			builder.setMessage(R.string.delete_recent_info);
			builder.setTitle(R.string.dialog_title_info);
			builder.setPositiveButton(R.string.OkButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							isLongClick = false;

							// Removes the conversation entry matching sender, recipient and the
							// logged-in account, then every message with the same sender and
							// recipient pair.
							LinkedContactsDaoImpl.delete(new Property[] {
									LinkedContactsDao.Properties.FromJID,
									LinkedContactsDao.Properties.ToJID,
									LinkedContactsDao.Properties.OwnerJID },
									new String[] { linkedMan.getFromJID(),
											linkedMan.getToJID(),
											AccountManager.getInstance()
													.getSelfJID() });

							MessageModelDaoImpl
									.delete(new Property[] {
											MessageModelDao.Properties.FromJID,
											MessageModelDao.Properties.ToJID },
											new String[] {
													linkedMan.getFromJID(),
													linkedMan.getToJID() });

							// The displayed list is not changed here; the broadcast carries the
							// deleted fromJID under the FromJID column name, and the event with
							// code 0 is posted for subscribers to refresh.
							Intent it1 = new Intent(
									Constant.AC_DELETE_ONE);
							it1.putExtra(MessageModelDao.Properties.FromJID.columnName,
									linkedMan.getFromJID());
							sendBroadcast(it1);

							MessageRefreshEvent event = new MessageRefreshEvent(0);
							EventBus.getDefault().post(event);
						}
					});
			builder.setNegativeButton(R.string.CancelButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							isLongClick = false;
						}
					});
			builder.create().show();
			// Returning false leaves the long press unconsumed, which is why isLongClick is needed
			// to block the trailing click.
			return false;
		}
	}
}
