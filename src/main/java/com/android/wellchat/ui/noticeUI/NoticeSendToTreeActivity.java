/*
 * Lets the user pick recipients from a grouped tree and hands the selection back to the calling
 * screen. onResume asks NoticeSendToChoosePresenter to fill treeNodes, and its callback builds the
 * tree adapter once and then only refreshes it. choosededNodes is shared by the activity, the
 * adapter and every presenter call: it maps a node id to the members chosen under that node. Child
 * pages come back through onActivityResult and are merged by the presenter. Submitting runs the
 * presenter's send step off the UI thread, and submitCallBack then returns the group name, count
 * and member list as the result.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeChoosedTreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class NoticeSendToTreeActivity extends ActionBarBaseActivity implements NoticeSendToChooseView, OnClickListener {

	public static Intent createIntent(Context cxt) {
		Intent it = new Intent(cxt, NoticeSendToTreeActivity.class);
		return it;
	}

	private SimpleStandardAdapter simpleAdapter;
	private TreeViewList lv_tree;// 树列表控件
	private List<NoticeChoosedTreeModel> treeNodes;// 树数据
	/**
	 * Keyed by TreeModel node id; a missing key means nothing is chosen under that node, which
	 * updateView draws as unchecked.
	 */
	private HashMap<String, ArrayList<TreeModel>> choosededNodes;// 存放已经选择的树的根id
	/**
	 * Request code matched in onActivityResult; only results carrying this code are merged back
	 * into the selection.
	 */
	public static final int task_id = 17;// 跳转树列表回调标示ID
	public static final String p_tree_nodeID = "p_tree_nodeID";
	public static final String p_tree_choosedChildren = "p_tree_choosedChildren";
	private NoticeSendToTreeActivity self;
	/**
	 * Tracks what the select-all button will do next; onClick flips it and swaps the button label
	 * to match.
	 */
	private boolean isChoosedAll = false;
	private String selfJID;
	private Button btn_choosed_all;// 全选,全不选
	private Button btn_submit;// 发送

	/**
	 * A new presenter is built on every resume and reloads the tree into the same treeNodes list,
	 * so onClick and the adapter can reach the presenter only after the first resume.
	 */
	protected void onResume() {
		super.onResume();
		Log.e("123", "初始化数据1===>>>" + treeNodes.toString());
		presenter = new NoticeSendToChoosePresenter(self);
		presenter.initTreeData(treeNodes, "", "vote");
		Log.e("123", "初始化数据2===>>>" + treeNodes.toString());
	};

	protected void onPause() {
		super.onPause();
	};

	private NoticeSendToChoosePresenter presenter;

	/**
	 * Only binds views and creates the empty shared collections; the data itself is loaded later,
	 * in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.notice_tree_node_childs_new);
		Button mHeadButton = (Button) findViewById(R.id.head_right_btn);
		mHeadButton.setVisibility(View.GONE);
		TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
		mHeadTitle.setText(R.string.choose_group);
		getSupportActionBar().setTitle(getString(R.string.choose_group));
		lv_tree = (TreeViewList) findViewById(R.id.lv_treechildren);
		btn_choosed_all = (Button) findViewById(R.id.btn_choosed_all);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_choosed_all.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);
		treeNodes = new ArrayList<NoticeChoosedTreeModel>();
		choosededNodes = new HashMap<String, ArrayList<TreeModel>>();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choosed_all) {
			// Selects everything when the flag is false and clears choosededNodes otherwise; the
			// "3" argument is passed to the presenter as it stands.
			if (!isChoosedAll) {
				try {
					presenter.btnChoosedAll(choosededNodes, treeNodes, "3");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				isChoosedAll = true;
				btn_choosed_all.setText((getText(R.string.delete_all)));
			} else {
				presenter.btnCleanAll(choosededNodes);
				isChoosedAll = false;
				btn_choosed_all.setText((getText(R.string.choose_all)));
			}
		} else if (v.getId() == R.id.btn_submit) {
			selfJID = AccountManager.getInstance().getSelfJID();
			// The loading dialog is created in onPreExecute and dismissed in onPostExecute if it
			// is still showing, while btnSubmitAll runs on a worker thread with the handler, own
			// JID and current selection.
			ZHGUtils.execute(false, new AsyncTask<Void, Void, Void>() {
				Dialog dialog = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// 显示Loading
					dialog = ViewUtils.createLoadingDialog(context, null);
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					presenter.btnSubmitAll(self, myHandler, selfJID, choosededNodes);
					return null;
				}
			});
		}

	}

	/**
	 * Sets the result extras for the caller, for example "sendSize" = "(4)" when sendto holds four
	 * ids, and finishes the screen even if building the result throws.
	 */
	@Override
	public void submitCallBack(ArrayList<String> sendto) {

		try {
			TreeModel topGT = presenter.getTopGT();
			Intent intent = new Intent();
			intent.putExtra("groupName", topGT.getNodename().trim());
			intent.putExtra("sendSize", "(" + sendto.size() + ")");
			intent.putStringArrayListExtra("groupMembers", sendto);
			setResult(RESULT_OK, intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * A child page returns its parent node id and its chosen child ids; skipBack merges them into
	 * choosededNodes and treeNodes, and cancelled returns are ignored.
	 */
	protected void onActivityResult(int rqcode, int rscode, Intent it) {
		if (rqcode == task_id) {
			// 如果页面返回的是确定按钮退出的，那么接收参数
			if (rscode == RESULT_OK) {
				String tamp_p_nodeID = it.getStringExtra(p_tree_nodeID);
				ArrayList<String> tamp_choosed_nodes = it.getStringArrayListExtra(p_tree_choosedChildren);
				try {
					presenter.skipBack(tamp_p_nodeID, tamp_choosed_nodes, choosededNodes, treeNodes);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void initTreeDataCallBack() {
		if (simpleAdapter == null) {
			int maxLevel = 0;
			TreeStateManager<NoticeChoosedTreeModel> manager = new InMemoryTreeStateManager<NoticeChoosedTreeModel>();
			TreeBuilder<NoticeChoosedTreeModel> treeBuilder = new TreeBuilder<NoticeChoosedTreeModel>(manager);
			// Nodes are added in list order with their own level, so the tree shape depends on
			// treeNodes already being in depth-first order.
			for (int i = 0; i < treeNodes.size(); i++) {
				NoticeChoosedTreeModel nct = treeNodes.get(i);
				TreeModel gt = nct.getGtm();
				treeBuilder.sequentiallyAddNextNode(nct, gt.getLevel());
				if (gt.getLevel() > maxLevel) {
					maxLevel = gt.getLevel();
				}
			}
			// Levels are counted from zero, so a deepest level of 2 gives the adapter 3 levels.
			simpleAdapter = new SimpleStandardAdapter(self, manager, maxLevel + 1);
			simpleAdapter.setIndent(false);

			lv_tree.setAdapter(simpleAdapter);
			lv_tree.setCollapsible(false);
		}
		// Runs on every load, including the first, so a reloaded tree is redrawn against the
		// adapter built earlier.
		lv_tree.viewChanged();
	}

	/**
	 * 这里是针对树统计数据的Adapter
	 * 
	 */
	private class SimpleStandardAdapter extends AbstractTreeViewAdapter<NoticeChoosedTreeModel> {

		public SimpleStandardAdapter(Activity contactList, TreeStateManager<NoticeChoosedTreeModel> treeStateManager, int numberOfLevels) {
			super(contactList, treeStateManager, numberOfLevels);
		}

		@Override
		public View getNewChildView(final int position, final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo) {
			final View viewLayout = getActivity().getLayoutInflater().inflate(R.layout.notice_choosesendto_treeitem, null);
			return updateView(viewLayout, treeNodeInfo, position);
		}

		@Override
		public View updateView(final View view, final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo, final int position) {
			// Rows are reused for other nodes, so every visual property set for one kind of node
			// is reset for the other.
			view.findViewById(R.id.base_listview_layout).setBackgroundResource(0);
			TextView tv_nodeName = (TextView) view.findViewById(R.id.base_listview_item_line_one);
			TextView tv_contactsCount = (TextView) view.findViewById(R.id.base_listview_item_line_two);
			ImageView iv_rightSkip = (ImageView) view.findViewById(R.id.arrow);
			ImageView iv_checkBox = (ImageView) view.findViewById(R.id.avatar);
			final NoticeChoosedTreeModel nct = treeNodeInfo.getId();
			final TreeModel gtm = nct.getGtm();
			String name = gtm.getNodename();
			int allCountNum = nct.getAllCount();
			// Stores the layout's original text size in pixels the first time the row is bound, so
			// later reuses can restore it.
			if (tv_nodeName.getTag() == null) {
				tv_nodeName.setTag(tv_nodeName.getTextSize());
			}
			// Parent nodes get 20sp text and indent by level times 30 pixels, for example 60 at
			// level 2; other rows go back to the stored pixel size with no padding.
			if ("true".equals(gtm.getIsparent())) {
				tv_nodeName.setTextSize(20);
				int level = gtm.getLevel();
				tv_nodeName.setPadding(level * 30, 0, 0, 0);
			} else {
				tv_nodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) tv_nodeName.getTag());
				tv_nodeName.setPadding(0, 0, 0, 0);
			}
			tv_nodeName.setText(name);
			// The check image has three states: off with no entry, fully on when the chosen count
			// equals getAllCount, and the partial image otherwise, for example 3 of 5.
			if (choosededNodes.get(gtm.getNodeid()) == null) {
				iv_checkBox.setImageResource(R.drawable.notice_check_off);
			} else {
				int choosedCount = choosededNodes.get(gtm.getNodeid()).size();
				if (choosedCount == allCountNum) {
					iv_checkBox.setImageResource(R.drawable.notice_check_on);
				} else {
					iv_checkBox.setImageResource(R.drawable.notice_check_on2);
				}
			}

			// Only nodes with members show the arrow and a count, shown as "(5)" with nothing
			// chosen or "(3/5)" with three chosen.
			if (allCountNum > 0) {
				iv_rightSkip.setVisibility(View.VISIBLE);
				if (choosededNodes.get(gtm.getNodeid()) == null) {
					tv_contactsCount.setText("(" + allCountNum + ")");
				} else {
					int choosedCountNum = choosededNodes.get(gtm.getNodeid()).size();
					tv_contactsCount.setText("(" + choosedCountNum + "/" + allCountNum + ")");
				}
			} else {
				iv_rightSkip.setVisibility(View.GONE);
				tv_contactsCount.setText("");
			}

			// 节点选择之后的点击事件－全选点击
			iv_checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The presenter updates choosededNodes, and checkBoxClickCallBack then redraws
					// the list.
					try {
						presenter.checkBoxClick(nct, choosededNodes, "");
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			});

			// 进入节点下级事件
			LinearLayout ll_tree_rightSkip = (LinearLayout) view.findViewById(R.id.ll_tree_rightSkip);
			// Tapping the arrow area and tapping the row both end in skipToChildView.
			ll_tree_rightSkip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					skipToChildView(nct, position);
				}

			});
			return view;
		}

		@Override
		public void handleItemClick(final View view, final Object id, int position) {
			final NoticeChoosedTreeModel treeNode = (NoticeChoosedTreeModel) id;
			skipToChildView(treeNode, position);
		}

		private void skipToChildView(final NoticeChoosedTreeModel nct, int position) {
			// Nodes with a member count of zero have no child page, so tapping them does nothing.
			if (nct.getAllCount() != 0) {
				presenter.skipChildPage(self, nct, choosededNodes, "", "vote");
			}
		}

		/**
		 * Ids are row positions, not node ids.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Called after a checkbox change so every visible row redraws its check image and counts from
	 * choosededNodes.
	 */
	@Override
	public void checkBoxClickCallBack() {
		lv_tree.viewChanged();
	}
}
