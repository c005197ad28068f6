/*
 * Shows the list of recent conversations. A loader supplies LinkedContacts, and onLoadFinished
 * wraps each one as an MlinkedMan whose checked flag is restored from choosedMans.
 * RecentLinkManAdapter draws each row with its name, preview, time, unread badge, avatar and a
 * read/delivered flag. The search box filters rows through MTextWatcher, whose list getFilter
 * reads as the filter source, so filterHandler must have run in onLoadFinished before any
 * filtering happens. Tapping a row opens the chat, and a long press asks before deleting the
 * conversation and its messages.
 */
package com.android.wellchat.ui.mainUI;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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

import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.loader.FrameworkLoaderBridge;
import com.android.wellchat.ui.loader.LinkedManLoader;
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

/** 会话界面中, 近期会话 */
public class ChatLinkedManFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<List<LinkedContacts>> {
	
	/**
	 * The only loader this fragment starts; initLoader uses it to find or create the contacts
	 * loader.
	 */
	private static final int Loader_ID = 0;
	/**
	 * Shared single instance: after the first call, newInstance returns the same fragment until
	 * that fragment is destroyed.
	 */
	private static ChatLinkedManFragment instance = null;
	private Context context = null;
	private ProgressBar pb_loading = null;
	/**
	 * Set to true when the delete dialog opens and cleared by either dialog button; while it is
	 * true, item clicks do nothing.
	 */
	private boolean isLongClick = false;
	private MItemOnclick itemClick = null;
	private MItemOnLongClick itemLongClick = null;
	private EditText edit_search = null;//添加搜索关键字
	private MTextWatcher mTextWatcher = null;//filter linkedMan
	private ListView lv_linkedMen = null;
	private MessageParserAdapter parserAdapter = null;

	private RecentLinkManAdapter recentAdapter = null;
	private SwingBottomInAnimationAdapter animationAdapter = null;
	/**
	 * Keyed by a contact's fromJID; onLoadFinished copies a stored value into the row's isChecked.
	 */
	private HashMap<String,Boolean> choosedMans = null;//被选中的
	
	public static ChatLinkedManFragment newInstance() {
		if(instance==null)
			instance = new ChatLinkedManFragment();
		return instance;
	}
	
	@Override
	public Loader<List<LinkedContacts>> onCreateLoader(int id, Bundle args) {
		LZL.v("onCreateLoader");
		// The contacts come from LinkedManLoader, and FrameworkLoaderBridge is the object returned
		// as the support Loader.
		return new FrameworkLoaderBridge<List<LinkedContacts>>(new LinkedManLoader(getActivity()));
	}

	@Override
	public void onLoadFinished(Loader<List<LinkedContacts>> loader, List<LinkedContacts> data) {
		// Expects a non-null list from the loader, since size() is called before the loop.
		LZL.v("onLoadFinished-->"+data.size());
		List<MlinkedMan> mans = new ArrayList<ChatLinkedManFragment.MlinkedMan>();
		for (LinkedContacts c : data) {
			MlinkedMan man = new MlinkedMan(false, c);
			// A contact with no entry keeps the default false, and a stored entry overrides it.
			if(choosedMans.get(c.getFromJID())!=null)
				man.isChecked = choosedMans.get(c.getFromJID());
			mans.add(man);
		}
		pb_loading.setVisibility(View.GONE);
		// The adapter first gets the full list; filterHandler then narrows it if the search box
		// already holds text, as when a reload arrives while "ann" is typed.
		recentAdapter.setLinkedMens(mans);
		
		filterHandler(mans);
	}

	@Override
	public void onLoaderReset(Loader<List<LinkedContacts>> loader) {
		LZL.v("onLoaderReset");
	}

	/**
	 * Passes the newest list to the watcher, which getFilter later reads as its source, and
	 * reapplies any query already typed.
	 */
	private void filterHandler(List<MlinkedMan> data) {
		if(mTextWatcher==null)
			mTextWatcher = new MTextWatcher();
		mTextWatcher.setData(data);
		// Runs after every finished load, so the watcher is removed before it is added again;
		// otherwise it would be registered more than once and each keystroke would filter several
		// times.
		edit_search.removeTextChangedListener(mTextWatcher);
		edit_search.addTextChangedListener(mTextWatcher);
		String editSearch = edit_search.getText().toString().trim();
		// Empty or whitespace-only text leaves the full list that was just set.
		if(!TextUtils.isEmpty(editSearch))
			recentAdapter.getFilter().filter(editSearch);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LZL.v(" onCreate ");
		// The application context outlives the activity and is used for the notification service
		// and the message parser.
		context = BeemApplication.getContext();
		choosedMans= new HashMap<String, Boolean>();
		parserAdapter = new MessageParserAdapter(context);
		// Adapters and listeners are built once per fragment, so onCreateView reuses them when the
		// view is created again.
		recentAdapter = new RecentLinkManAdapter();
        animationAdapter=new SwingBottomInAnimationAdapter(recentAdapter);
		itemClick = new MItemOnclick();
		itemLongClick = new MItemOnLongClick();
    }
	
	
	@Override
    public void onStop() {
		super.onStop();
		LZL.v("*** onStop *****");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance only when it is this fragment, so destroying an older
		// fragment does not drop a newer one.
		if(instance==this)
			instance = null;
	}
	@Override
    public void onResume() {
		super.onResume();
		// Both resume and pause cancel the chat notification, so it is cleared whenever this list
		// shows or hides.
		cancelMsgNotification();
    }
	@Override
	public void onPause() {
		super.onPause();
		cancelMsgNotification();
	}
	//取消消息通知
	private void cancelMsgNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(ChatsManager.notification_id);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LZL.v(" onActivityCreated ");
		View rootView = inflater.inflate(R.layout.ac_main_fg_chat_fg_livechat, container, false);
		
		pb_loading = (ProgressBar)rootView.findViewById(R.id.pb_loading);
		lv_linkedMen = (ListView)rootView.findViewById(R.id.rencentcontactlist);
		// The animation adapter is given the list view before it is set as that list's adapter.
		animationAdapter.setAbsListView(lv_linkedMen);
		lv_linkedMen.setAdapter(animationAdapter);
		lv_linkedMen.setOnItemClickListener(itemClick);
		lv_linkedMen.setOnItemLongClickListener(itemLongClick);
		edit_search = (EditText)rootView.findViewById(R.id.et_search);
		
		// Reuses the loader with this id if one exists, or else calls onCreateLoader; results
		// arrive in onLoadFinished.
		getLoaderManager().initLoader(Loader_ID, null, this);
		return rootView;
    }
	/**
	 * Keeps the last full, unfiltered list, which getFilter copies into the filter on each call.
	 */
	private class MTextWatcher implements TextWatcher{
		public List<MlinkedMan> data;
		public void setData(List<MlinkedMan> data){
			this.data = data;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LZL.v("FilterLinkedMan data size = %d,filter = %s",data.size(),s.toString());
			// Filter runs performFiltering on a worker thread and publishResults on the main
			// thread.
			recentAdapter.getFilter().filter(s);
		}

		@Override
		public void afterTextChanged(Editable s) { }
	}
	private class MItemOnclick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LZL.v("*********************onItemClick************************");
			// Ignores the click while a long-press dialog is pending.
			if(!isLongClick){
				MlinkedMan linkedMan = (MlinkedMan) parent.getItemAtPosition(position);
				MessageModel messageModel = linkedMan.contacts.getMessage();
				// The chat target is built from the stored last message's fromJID and group name,
				// and its message type goes to ChatActivity.
				Contact c = new Contact(messageModel.getFromJID(), messageModel.getGroupName());
				if(c!=null)
					startActivity(ChatActivity.createIntent(context, c, messageModel.getMessageType()));
			}
		}
	}
	private class MItemOnLongClick implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			LZL.v("********************* onItemLongClick onItemLongClick ************************");
			isLongClick = true;
			MlinkedMan cc = (MlinkedMan) parent.getItemAtPosition(position);
			final LinkedContacts linkedMan = cc.contacts;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog cannot be dismissed without a button, so one of the two handlers always
			// runs and resets isLongClick.
			builder.setCancelable(false);
			builder.setMessage(R.string.delete_recent_info);
			builder.setTitle(R.string.dialog_title_info);
			builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					isLongClick = false;
					// Removes the conversation row that matches from, to and the signed-in user's
					// JID.
					LinkedContactsDaoImpl.delete(new Property[] {LinkedContactsDao.Properties.FromJID, LinkedContactsDao.Properties.ToJID, LinkedContactsDao.Properties.OwnerJID},
							new String[] {linkedMan.getFromJID(), linkedMan.getToJID(), AccountManager.getInstance().getSelfJID()});
					// Messages are matched by from and to JIDs only, without the owner column.
					MessageModelDaoImpl.delete(new Property[] {MessageModelDao.Properties.FromJID, MessageModelDao.Properties.ToJID},
							new String[] {linkedMan.getFromJID(), linkedMan.getToJID()});
					
					// The broadcast carries the deleted fromJID under the FromJID column name as
					// its extra key.
					Intent it1 = new Intent(Constant.AC_DELETE_ONE);
					it1.putExtra(MessageModelDao.Properties.FromJID.columnName, linkedMan.getFromJID());
				    getActivity().sendBroadcast(it1);
					// The list is not changed here; it is refreshed by whatever handles this event
					// or the broadcast.
					MessageRefreshEvent event = new MessageRefreshEvent(0);
					EventBus.getDefault().post(event);

				}
			});
			builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					isLongClick = false;
				}
			});
			builder.create().show();
			// Returning false leaves the press unconsumed, so the list may still deliver an item
			// click afterwards; isLongClick, set above, makes that click do nothing.
			return false;
		}
	}
	/**
	 * Filters by display name; the obj lock guards the source list, since setSourceData runs on
	 * the main thread while performFiltering runs on a worker thread.
	 */
	private class MyFilter extends Filter{
		private Object obj = new Object();
		private List<MlinkedMan> filterRecentManInfo = new ArrayList<MlinkedMan>();
		public MyFilter(){}
		public void setSourceData(List<MlinkedMan> filterRecentManInfo){
			synchronized(obj){
				// Copies the given list, so later changes to the caller's list do not change the
				// filter's source.
				this.filterRecentManInfo.clear();
				this.filterRecentManInfo.addAll(filterRecentManInfo);
			}
		}
		@Override
		protected FilterResults performFiltering(CharSequence filterSrc) {
			synchronized(obj){
				FilterResults results = new FilterResults();
				LZL.v("FilterLinkedMan filterSrc = %s",filterSrc);
                if (filterSrc == null || filterSrc.toString().trim().length() == 0) 
                {
                	// An empty query returns the whole source list as the result.
                	results.values = filterRecentManInfo;
                	results.count = filterRecentManInfo.size();
                }else{
                	
        			// The query is trimmed and lower-cased with the default locale, so " Ann "
        			// becomes "ann" and matches "Joanna".
        			String filterString = filterSrc.toString().trim().toLowerCase(Locale.getDefault());
        			List<MlinkedMan> filterResult = new ArrayList<MlinkedMan>();
        			int size = filterRecentManInfo.size();
        			for (int i=0;i<size;i++) {
        				MlinkedMan linkedContacts = filterRecentManInfo.get(i);
        				// Each row is matched on the same field getView shows as its name: the
        				// group name for ordinary rows and the associate's toNickName for
        				// associated ones.
        				if(!linkedContacts.contacts.getIsAssociated() && linkedContacts.contacts.getMessage().getGroupName().toLowerCase(Locale.getDefault()).contains(filterString))
        					filterResult.add(linkedContacts);
        				else if(linkedContacts.contacts.getIsAssociated() && linkedContacts.contacts.getAssociateMessageModel().getToNickName().toLowerCase(Locale.getDefault()).contains(filterString))
        					filterResult.add(linkedContacts);
        			}
        			results.values = filterResult;
        			results.count = filterResult.size();
                }
			return results;
			}
		}
		@Override
		protected void publishResults(CharSequence filterSrc, FilterResults results) {
			synchronized(obj){
				final List<MlinkedMan> rs = (List<MlinkedMan>) results.values;
				LZL.v("FilterLinkedMan filter size = %d",rs.size());
				// The adapter copies these results into its own list and redraws.
				if(rs!=null)
					recentAdapter.setLinkedMens(rs);
			}
		}
	}
	/**
	 * Holds a row's child views in the row tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageView avatar;
		ImageView avatar1;
		TextView name;
		TextView time;
		TextView content;
		TextView count;
		TextView tv_msg_flag;
		ImageView iv_msg_flag;

		/**
		 * Clears the text of a recycled row; getView sets the images, visibility and flags again.
		 */
		void reset() {
			name.setText("");
			time.setText("");
			content.setText("");
			count.setText("");
		}
	}
	/** 近期会话列表适配器 */
	private class RecentLinkManAdapter extends BaseAdapter implements Filterable{

		private MyFilter myFilter;
		private DisplayImageOptions roundedOptions = null;
		private LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(BeemApplication.getContext());
		private List<MlinkedMan> linkedMens = new ArrayList<MlinkedMan>();
        public RecentLinkManAdapter(){
        	// Round avatar options with the dark default avatar, using a 25dp value converted to
        	// pixels.
        	roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, MeasureUtil.getInstance().dip2px(25));
        }
        public void setLinkedMens(List<MlinkedMan> linkedMens){
			LZL.i("setLinkedMens");
			// Copies into the adapter's own list, so filter results and watcher data are not
			// shared.
			this.linkedMens.clear();
			if(linkedMens!=null)
        		this.linkedMens.addAll(linkedMens);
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
		@Override
		public Filter getFilter() {
			if(myFilter==null)
				myFilter = new MyFilter();
			// Reloads the source from the watcher on every call, so filtering always works on the
			// newest load.
			myFilter.setSourceData(mTextWatcher.data);
			return myFilter;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LinkedContacts linkedMan = linkedMens.get(position).contacts;
			final MessageModel messageModel = linkedMan.getMessage();
			final AssociateMessageModel associateMessageModel = linkedMan.getAssociateMessageModel();
			final boolean isAssociated = linkedMan.getIsAssociated();
			
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ac_main_fg_chat_fg_livechat_lvitem, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.avatar1 = (ImageView) convertView.findViewById(R.id.iv_avatar_1);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.name.setTextColor(getResources().getColor(android.R.color.black));
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.count = (TextView) convertView.findViewById(R.id.tv_unread_count);
				viewHolder.tv_msg_flag = (TextView) convertView.findViewById(R.id.tv_msg_flag);
				viewHolder.iv_msg_flag = (ImageView) convertView.findViewById(R.id.iv_msg_flag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.reset();
			
			String nickname ;
			CharSequence content;
			String messageType;
			if(!isAssociated){
				nickname = messageModel.getGroupName();
				content = parserAdapter.replace(messageModel.getBody());
				messageType = messageModel.getMessageType();
			}else{
				// An associated row shows a label plus "(toNickName)" and a preview prefixed with
				// "fromNickName:", and its message type comes from the associate message.
				nickname = getString(R.string.associate_account) + " ("+ associateMessageModel.getToNickName() + ")";
				content = associateMessageModel.getFromNickName() + ":" + parserAdapter.replace(associateMessageModel.getBody());
				messageType = associateMessageModel.getMessageType();
			}
			
			viewHolder.name.setText(nickname);
			viewHolder.content.setText(content);
			viewHolder.time.setText(linkedMan.getShowTime());

				
			// Counts above 99 show "99+", so 150 shows "99+" and 7 shows "7"; zero or less hides
			// the badge.
			if (linkedMan.getUnReadCount() > 0) {
				viewHolder.count.setVisibility(View.VISIBLE);
				if(linkedMan.getUnReadCount()>99)
					viewHolder.count.setText("99+");
				else
					viewHolder.count.setText(String.valueOf(linkedMan.getUnReadCount()));
			} else {
				viewHolder.count.setVisibility(View.GONE);
			}
			String avatarUri;
			// Clears the old bitmap, so a recycled row does not show the previous avatar while the
			// new one loads.
			viewHolder.avatar.setImageBitmap(null);
			// Type "2" uses the built-in group avatar through the drawable scheme; other types
			// load the thumbnail for the contact's JID.
			if (messageType.equals("2")) {
				avatarUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_default_group_avatar));
				ImageLoader.getInstance().displayImage( avatarUri, viewHolder.avatar);
			} else {
				AvatarShowAdapter.getinstance().showAvatarThumb(viewHolder.avatar,viewHolder.avatar1, linkedMan.getFromJID(), roundedOptions);
			}
			
			// The status flag always comes from the stored last message: "0" in sendOrRcv uses
			// unReadStatisticsFlag (1 gives read/green, else new/pink); other rows use isRead
			// ("true" gives read/green, else delivered/blue).
			if(!"true".equals(messageModel.getIsError())) {
				if("0".equals(messageModel.getSendOrRcv())) {
					if(messageModel.getUnReadStatisticsFlag() == 1) {
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_read);
						viewHolder.iv_msg_flag.setImageResource(R.color.theme_green);
					}else{
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_new);
						viewHolder.iv_msg_flag.setImageResource(R.color.theme_pink);
					}
				} else {
					if("true".equals(messageModel.getIsRead())){
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_read);
						viewHolder.iv_msg_flag.setImageResource(R.color.theme_green);
					}else{
						viewHolder.tv_msg_flag.setVisibility(View.VISIBLE);
						viewHolder.tv_msg_flag.setText(R.string.msg_delivered);
						viewHolder.iv_msg_flag.setImageResource(R.color.theme_blue);
					}
				}
			} else {
				// INVISIBLE hides the flag text but keeps its space in the layout.
				viewHolder.tv_msg_flag.setVisibility(View.INVISIBLE);
				viewHolder.iv_msg_flag.setImageResource(R.color.gray);
			}
			return convertView;
		}
	}

	/**
	 * Pairs a loaded contact with its checked state; it is an inner class tied to the fragment.
	 */
	class MlinkedMan {
		LinkedContacts contacts;
		boolean isChecked;
		public MlinkedMan(boolean isChecked,LinkedContacts contacts) {
			this.isChecked = isChecked;
			this.contacts = contacts;
		}
	}
	
}
