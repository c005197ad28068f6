/*
 * Lists the leaf contacts stored under one node of the user's contact tree and opens a chat with
 * the one tapped. The node's id and name arrive as Intent extras built by createIntent. Each
 * onResume re-queries the local database for that node's non-parent children owned by the current
 * JID, drops duplicates and binds the rows to MyAdapter. While the activity is resumed, a receiver
 * for the tree-changed broadcast closes it; the receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.dao.Property;

import java.util.List;

public class TreeChildsActivity extends ActionBarBaseActivity {

	private static final String TREENAME = "TREENAME";
	private static final String NODENAME = "NODENAME";
	private static final String TREENODEID = "TREENODEID";

	private String nodeName = null;
	private String treeNodeID = null;
	private ListView lv_children;
	private MyAdapter lvadapter;

	/**
	 * onCreate reads back the node name, used as the title, and the node id, used as the parent
	 * filter in initData.
	 */
	public static Intent createIntent(Context ctx, String treeName,
			String treeNodeID, String nodeName) {
		Intent it = new Intent(ctx, TreeChildsActivity.class);
		it.putExtra(TREENAME, treeName);
		it.putExtra(NODENAME, nodeName);
		it.putExtra(TREENODEID, treeNodeID);
		return it;
	}

	private TreeChangedReceiverBC treeChangeRecver = new TreeChangedReceiverBC();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ac_tree_childs);
		nodeName = getIntent().getStringExtra(NODENAME);

		treeNodeID = getIntent().getStringExtra(TREENODEID);

		lv_children = (ListView) findViewById(R.id.lv_treechildren);
		lv_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TreeModel c = (TreeModel) parent.getItemAtPosition(position);
				String icantalk = SharePreferenceParamsManager.getInstance()
						.getChatRoot();
				// Chat is refused only when both the account's chat permission and the tapped
				// node's icantalk are "0"; otherwise a chat opens unless the node is the user's
				// own JID.
				if("0".equals(icantalk) && "0".equals(c.getIcantalk())){
					Toast.makeText(TreeChildsActivity.this, getString(R.string.cannot_talk), Toast.LENGTH_SHORT).show();
				}else {
					if(!c.getBytalkjid().equals(AccountManager.getInstance().getSelfJID())){
						startActivity(ChatActivity.createIntent(TreeChildsActivity.this,new Contact(c.getBytalkjid() ,c.getNodename()),"1"));
					}
				}
			}
		});
		initActionBar();

	}

	private void initActionBar() {
		getSupportActionBar().setTitle(nodeName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume refreshes the list after returning from another screen;
		// registering here pairs with the unregister in onPause.
		initData();
		registerReceiver(treeChangeRecver, new IntentFilter(
				Constant.AC_TREE_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(treeChangeRecver);
	}

	private void initData() {
		List<TreeModel> allContactsNodes = TreeModelDaoImpl.query(
				new Property[] { TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Parentnodeid,
						TreeModelDao.Properties.Isparent },
				new String[] { AccountManager.getInstance().getSelfJID(),
						treeNodeID, "false" });
		
		/**
		 * check duplicate data
		 */
		for(int i=0; i<allContactsNodes.size()-1; i++){
			// Removes later rows repeating an earlier row's parentnodeid and bytalkjid and keeps
			// the first. j counts down so that removing index j does not shift rows still to
			// check, and the outer bound re-reads the shrinking size. For example, [A, B, A2] with
			// A2 sharing A's jid becomes [A, B]. An empty list gives a bound of -1 and skips the
			// loops.
			for(int j=allContactsNodes.size()-1; j>i; j--){
				if(allContactsNodes.get(j).getParentnodeid().equals(allContactsNodes.get(i).getParentnodeid())
						&& allContactsNodes.get(i).getBytalkjid().equals(allContactsNodes.get(j).getBytalkjid())){
					allContactsNodes.remove(j);
				}
			}
		}
		// An empty result only reveals the no-children text; no adapter is set in that case.
		if (allContactsNodes.size() == 0) {
			findViewById(R.id.tv_treeNoChildren).setVisibility(View.VISIBLE);
		} else {
			lvadapter = new MyAdapter(allContactsNodes);
			lv_children.setAdapter(lvadapter);
			lvadapter.notifyDataSetChanged();
		}

	}

	/**
	 * Closes the screen on any tree-changed broadcast received while resumed.
	 */
	class TreeChangedReceiverBC extends IBroadCastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(TreeChildsActivity.this);

		private List<TreeModel> groupList;

		private DisplayImageOptions displayImageOptions;

		private MyAdapter(List<TreeModel> groupList) {
			this.groupList = groupList;
			displayImageOptions = ImageLoaderUtil.createRoundedOptions(
					R.drawable.icon_default_avatar_dark, 48);
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from the model's hashCode, not from a database key.
			return groupList.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// only get new text, a new click listener and a new avatar.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.base_listview_item_arrows, null);
				mHolder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				mHolder.avatar1 = (ImageView) convertView
						.findViewById(R.id.iv_avatar_1);
				mHolder.name = (TextView) convertView
						.findViewById(R.id.base_listview_item_line_one);
				convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final TreeModel c = groupList.get(position);
			mHolder.name.setText(c.getNodename());
			// Tapping the avatar opens the contact's info screen, while tapping elsewhere in the
			// row goes to the list's item click listener and a chat.
			mHolder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = ContactInfoActivity.createIntent(context,
							c.getBytalkjid(),c.getNodename(), true);
					startActivity(it);
				}
			});
			// Both avatar views are passed with the rounded options built once in the adapter
			// constructor.
			AvatarShowAdapter.getinstance().showAvatarThumb(mHolder.avatar,
					mHolder.avatar1, c.getBytalkjid(), displayImageOptions);

			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView avatar;
		ImageView avatar1;
		TextView name;

	}
}
