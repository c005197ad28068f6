/*
 * Shows the top-level groups a notice can be sent to and collects the chosen recipients, while a
 * presenter does the data work. Each list row is a one-entry map from a group's chosen state to
 * its direct children. onResume asks the presenter to fill lvdata, and data2viewRefresh copies
 * lvdata into the adapter. Tapping a row's check area calls presenter.ivChooseClick, and tapping
 * the row calls presenter.clickParentNode. clickParentNode here opens
 * NoticeChildrenChoosedActivity with request code task_id, and the tamp fields hold its result
 * until the next onResume hands them to the presenter.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeChoosedTreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * @Description:选择用户
 */

public class NoticeSendToChooseActivity extends ActionBarBaseActivity
		implements View.OnClickListener {
	/**
	 * Request code for the child picker; onActivityResult acts only on results that carry this
	 * code together with RESULT_OK.
	 */
	public static final int task_id = 17;
	/**
	 * Extra keys the child picker uses to return the parent ID and the ticked child IDs.
	 */
	public static final String p_tree_nodeID = "p_tree_nodeID";
	public static final String p_tree_choosedChildren = "p_tree_choosedChildren";
	private MyAdapter adapter;
	private Button btn_choosed_all, btn_submit;

	// 加载父节点中间需要使用到的暂存数组
	private ArrayList<TreeModel> tampNodes;
	// 临时存储部分需要使用到的ID
	private String tamp_p_nodeID;
	// 临时存储节点ID部分需要使用到的暂存数组
	private ArrayList<String> tamp_choosed_nodes;

	/**
	 * 是ListView
	 */
	private ListView lv;

	// The presenter in MVP Patters
	private NoticeSendToChoosePresenter presenter;

	//支持Listview的List
	private List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata;
	/**
	 * Read from the presenter in data2viewRefresh and forwarded to the child picker; it stays null
	 * until then.
	 */
	private String treeNameSign = null;
	/**
	 * Top group whose trimmed name becomes the groupName extra in btnSubmit's result.
	 */
	private TreeModel topGT;

	/**
	 * Passed to the presenter on each check click, row click, resume and parentNodeCheck call;
	 * created empty in onCreate.
	 */
	private List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_tree_node_childs);

		Button imgBtn = (Button) findViewById(R.id.head_right_btn);
		imgBtn.setVisibility(View.GONE);

		TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
		mHeadTitle.setText(R.string.choose_group);
		getSupportActionBar().setTitle(getString(R.string.choose_group));

		// 数据初始化
		tampNodes = new ArrayList<TreeModel>();
		// These lists exist before the adapter and listeners, so the first onResume can hand them
		// to the presenter.
		choosedSendToNodes = new ArrayList<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>>();
		lvdata = new ArrayList<Map<NoticeChoosedTreeModel, List<TreeModel>>>();

		lv = (ListView) findViewById(R.id.lv_treechildren);
		// The adapter starts with its own empty list, and rows appear only after data2viewRefresh
		// copies lvdata into it.
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(new MItemClick());

		btn_choosed_all = (Button) findViewById(R.id.btn_choosed_all);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_choosed_all.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);

	}

	public static Intent createIntent(Context cxt) {
		Intent it = new Intent(cxt, NoticeSendToChooseActivity.class);
		return it;
	}

	/**
	 * 刷新数据
	 */
	public void data2viewRefresh() {

		// Copies lvdata into the adapter's own list, so rows added to or removed from lvdata show
		// only after this runs, while changes inside the shared maps show on any redraw.
		treeNameSign = presenter.getTreeNameSign();
		adapter.setAddata(lvdata);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Resets the child picker's result; tamp_choosed_nodes must be non-null when this is called,
	 * because it is cleared before being dropped.
	 */
	public void clearTampData() {
		tamp_choosed_nodes.clear();
		tamp_choosed_nodes = null;
		tamp_p_nodeID = null;
	}

	/**
	 * 刷新nodes lstview
	 */
	public void refreshAbstractListview() {
		// The redraw is posted to myHandler as a Runnable instead of running inline, so it
		// executes on that handler's thread rather than the caller's.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * 全选按钮
	 */
	public void btnChoosedAll() {
		// 刷新列表
		adapter.notifyDataSetChanged();

	}

	// 提交、准备发送
	public void btnSubmit(ArrayList<String> sendto) {
		// 将确认结果存储到intent中传递回去
		topGT = presenter.getTopGT();

		// Builds the result for the caller: the trimmed top group name, the member count in
		// parentheses (three members give "(3)"), and the member list. The caller receives it only
		// if it is set before this activity finishes.
		Intent intent = new Intent();
		// 获取顶级组名称
		intent.putExtra("groupName", topGT.getNodename().trim());
		// 要发送的成员个数
		intent.putExtra("sendSize", "(" + sendto.size() + ")");
		intent.putStringArrayListExtra("groupMembers", sendto);
		setResult(Activity.RESULT_OK, intent);

	}

	/**
	 * 传递参数，跳转下一级
	 * 
	 * @param allDirectNodes
	 *            当前节点下直接子节点
	 * @param gt
	 *            父节点
	 * @param choosedNodesID
	 *            已选择的子节点ID
	 */
	public void clickParentNode(List<TreeModel> allDirectNodes, TreeModel gt,
			ArrayList<String> choosedNodesID) {
		// A node without children shows a toast instead of opening an empty picker.
		if (allDirectNodes.size() == 0) {
			Toast.makeText(this, getString(R.string.tree_no_children),
					Toast.LENGTH_LONG).show();
		} else {
			// Passes the IDs already chosen so that the picker opens with them ticked.
			Intent it = NoticeChildrenChoosedActivity.createIntent(this,
					gt.getNodename(), treeNameSign, gt.getNodeid(),
					choosedNodesID, "", "");
			startActivityForResult(it, task_id);
		}
	}

	// 点击左侧的checkbox刷新列表
	public void parentNodeCheck() {
		adapter.notifyDataSetChanged();
		// Redraws first, then hands the selection state to the presenter's asyncTaskRun.
		presenter.asyncTaskRun(tampNodes, choosedSendToNodes, lvdata);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choosed_all) {
			// 全选按钮在此页面不做处理
		} else if (v.getId() == R.id.btn_submit) {
			// The presenter gets a submit call, with the local part of the account JID, only when
			// tampNodes holds nodes; the screen closes either way.
			if (tampNodes.size() > 0) {
				String selfJID = StringUtils
						.parseName(AccountManager.getInstance().getSelfJID());
				presenter.btnSubmit(selfJID, tampNodes);
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after onActivityResult, so a result from the child
		// picker reaches the presenter here.
		presenter.initViewData(lvdata, tamp_choosed_nodes, tamp_p_nodeID,
				choosedSendToNodes, tampNodes);
	}

	@Override
	protected void onActivityResult(int rqcode, int rscode, Intent it) {
		// Other request codes and cancelled results leave the previous tamp values unchanged.
		if (rqcode == task_id && rscode == Activity.RESULT_OK) {
			// 取要提交的父Node
			tamp_p_nodeID = it.getStringExtra(p_tree_nodeID);
			tamp_choosed_nodes = it
					.getStringArrayListExtra(p_tree_choosedChildren);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(NoticeSendToChooseActivity.this);
		/**
		 * The adapter's own copy of the rows; setAddata replaces its contents instead of keeping a
		 * reference to lvdata.
		 */
		private List<Map<NoticeChoosedTreeModel, List<TreeModel>>> addata = new ArrayList<Map<NoticeChoosedTreeModel, List<TreeModel>>>();

		public void setAddata(
				List<Map<NoticeChoosedTreeModel, List<TreeModel>>> ad) {
			addata.clear();
			addata.addAll(ad);
		}

		@Override
		public int getCount() {
			return addata.size();
		}

		@Override
		public Object getItem(int position) {
			return addata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.notice_choosegroups, null);
			// Each map is read through its first entry only, which holds the group's state and its
			// direct children.
			final NoticeChoosedTreeModel ncgt = addata.get(position).entrySet()
					.iterator().next().getKey();
			TreeModel gt = ncgt.getGtm();
			TextView tv_nodesName = (TextView) view
					.findViewById(R.id.tv_nodesName);
			tv_nodesName.setText(gt.getNodename());

			ImageView iv_checkstatus = (ImageView) view
					.findViewById(R.id.iv_checkStatus);
			if (ncgt.isChoosed()) {
				iv_checkstatus.setImageResource(R.drawable.notice_check_on);
			} else {
				iv_checkstatus.setImageResource(R.drawable.notice_check_off);
			}

			final List<TreeModel> allDirectNodes = addata.get(position)
					.entrySet().iterator().next().getValue();
			TextView tv_directNodeCount = (TextView) view
					.findViewById(R.id.tv_directNodeCount);
			// A chosen group shows chosen over total, so 2 of 5 children gives "( 2 / 5 )"; an
			// unchosen group shows only the total, "( 5 )".
			if (ncgt.isChoosed()) {
				tv_directNodeCount.setText(String.format("( %d / %d )",
						ncgt.getChoosedCount(), allDirectNodes.size()));
			} else {
				tv_directNodeCount.setText(String.format("( %d )",
						allDirectNodes.size()));
			}

			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_ivCheck);
			// Only the check area toggles the group; clicks elsewhere on the row go to MItemClick,
			// which opens the group.
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					presenter.ivChooseClick(ncgt, allDirectNodes,
							choosedSendToNodes, lvdata);
				}
			});
			return view;
		}
	}

	/**
	 * 
	 * @Description:侦听事件，在列表项按下时进入该父节点
	 */
	private class MItemClick implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The item is the one-entry map served by the adapter's getItem, so the cast matches.
			final Map<NoticeChoosedTreeModel, List<TreeModel>> pNode = (Map<NoticeChoosedTreeModel, List<TreeModel>>) parent
					.getItemAtPosition(position);
			presenter.clickParentNode(pNode, choosedSendToNodes);
		}

	}

}
