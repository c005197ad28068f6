/*
 * Shows the leaf children of one tree node for the current account, lets the user tick them one at
 * a time or all at once, and hands the ticked node IDs back. createIntent packs the parent node ID
 * and name, the IDs already ticked, a broadcast action and a type flag. onResume reads these
 * extras, and initData queries the children and marks the ticked ones. The row adapter, the item
 * click handler and the select-all button all share directNodes and choosedNodes, which must stay
 * in step. On submit, the parent ID and ticked IDs go back either as an activity result or as a
 * broadcast, depending on the type flag.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeChoosedTreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class NoticeChildrenChoosedActivity extends ActionBarBaseActivity
		implements View.OnClickListener {
	private MyAdapter adapter;
	private Button btn_choosed_all, btn_submit;
	/**
	 * Keys for the extras that createIntent writes and that onResume, initData and onClick read
	 * back.
	 */
	private static final String TREENAMESIGN = "TREENAMESIGN";
	private static final String PARENTNODEID = "PARENTNODEID";
	private static final String PARENTNODENAME = "PARENTNODENAME";
	private static final String CHOOSEDNODES="CHOOSEDNODES";
	private static final String RECEIVER_ACTION = "receiver_action";
	/**
	 * Used both as the extra key and as the value compared on submit: only when the type extra
	 * equals this string is the choice returned through setResult.
	 */
	private static final String TYPE = "vote";//投票标记
	
	private TextView mHeadTitle;//行动栏标题
	
	/**
	 * Holds one entry per leaf child, pairing the stored TreeModel with its ticked state; initData
	 * rebuilds it and the adapter reads it by position.
	 */
	private ArrayList<NoticeChoosedTreeModel> directNodes = null;
	/**
	 * 是ListView
	 */
	private ListView lv;
	/**
	 * Holds the IDs of ticked nodes. initData loads it from the intent on the first onResume.
	 */
	private ArrayList<String> choosedNodes = null;
	
	//全选/删除标记 ， true:全选，false;删除
	private boolean SEL_OR_DEl = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_tree_node_childs);
		
		
		// This screen uses the bottom bar's select-all and submit buttons and hides the right
		// header button.
		Button imgBtn = (Button) findViewById(R.id.head_right_btn);
		imgBtn.setVisibility(View.GONE);
		
		mHeadTitle = (TextView)findViewById(R.id.head_center_tv);
		
		
		findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);
		
		// Created empty here so that initData can clear and refill it on every resume.
		directNodes = new ArrayList<NoticeChoosedTreeModel>();
		
		lv = (ListView) findViewById(R.id.lv_treechildren);
		btn_choosed_all = (Button) findViewById(R.id.btn_choosed_all);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_choosed_all.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
	}

	/**
	 * choosedNodes may be null or empty, in which case initData starts with nothing ticked. A type
	 * of "vote" makes submit return through setResult; any other value sends a broadcast whose
	 * action is receiver_action.
	 */
	public static Intent createIntent(Context cxt, String p_nodename,
			String treeNameSign, String p_nodeID, ArrayList<String> choosedNodes,
			String receiver_action,String type) {
		Intent it = new Intent(cxt, NoticeChildrenChoosedActivity.class);
		it.putExtra(TREENAMESIGN, treeNameSign);
		it.putExtra(PARENTNODEID, p_nodeID);
		it.putExtra(PARENTNODENAME, p_nodename);
		it.putExtra(RECEIVER_ACTION, receiver_action);
		it.putStringArrayListExtra(CHOOSEDNODES, choosedNodes);
		it.putExtra(TYPE, type);//投票标志
		return it;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choosed_all) {
			// Select-all rebuilds the ID list from scratch, so it ends up holding exactly the
			// children's IDs, while deselect leaves it empty. For example, with three children the
			// first press ticks all three and stores three IDs, and the next press unticks them
			// and stores none.
			choosedNodes.clear();
			for (NoticeChoosedTreeModel dgt : directNodes) {
				if (SEL_OR_DEl) {
					// The button text is set inside the loop, so with no children it stays
					// unchanged while the flag below still flips.
					btn_choosed_all.setText(getText(R.string.delete_all));
					dgt.setChoosed(true);
					choosedNodes.add(dgt.getGtm().getNodeid());
				} else {
					btn_choosed_all.setText(getText(R.string.choose_all));
					dgt.setChoosed(false);
				}
			}
			// Inverts the mode so that the next press does the opposite.
			SEL_OR_DEl = SEL_OR_DEl ? false : true;
			// 刷新当前listview
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_submit) {
			//判断调用页面
			if(getIntent().getStringExtra(TYPE).equals(TYPE)){
				// Vote mode returns the parent ID and the ticked IDs to the activity that started
				// this screen for a result.
				Intent it = new Intent();
				it.putExtra(NoticeSendToChooseActivity.p_tree_nodeID,
						getIntent().getStringExtra(PARENTNODEID));
				it.putStringArrayListExtra(
						NoticeSendToChooseActivity.p_tree_choosedChildren,
						choosedNodes);
				setResult(Activity.RESULT_OK, it);
				finish();
				return;
			}else{
				// Any other mode sends the same two extras as a broadcast, so only receivers
				// registered for the receiver_action string get them.
				Intent intent = new Intent();
				//广播接受者需要通过IntentFilter匹配此action
				intent.setAction(getIntent().getStringExtra(RECEIVER_ACTION));
				intent.putExtra(NoticeSendToChooseActivity.p_tree_nodeID,
						getIntent().getStringExtra(PARENTNODEID));
				intent.putStringArrayListExtra(
						NoticeSendToChooseActivity.p_tree_choosedChildren,
						choosedNodes);
				sendBroadcast(intent);
				finish();
				return;
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the title, list and adapter are rebuilt
		// each time the screen comes back.
		mHeadTitle.setText(getIntent().getStringExtra(PARENTNODENAME));
		getSupportActionBar().setTitle(getIntent().getStringExtra(PARENTNODENAME));
		
		initData();
	}

	private void initData() {

		//getIntent为跳转到该页面时的intent，里面有该页面所需的数据，该数据应从跳转之前页面传入
		getIntent().getStringExtra(TREENAMESIGN);
		// Only the first call takes the ticked IDs from the intent; later resumes keep the list as
		// it was edited on screen.
		String p_nodeID = getIntent().getStringExtra(PARENTNODEID);
		if (choosedNodes == null) {
			choosedNodes=getIntent().getStringArrayListExtra(CHOOSEDNODES);
		}
		
		// The two arrays passed to query pair up by position: owner JID with the current account,
		// parent ID with p_nodeID, and Isparent with "false". As a result, only leaf children of
		// this node owned by this account are loaded.
		List<TreeModel> alldirectNodes = null;
		//查询子节点，过滤条件，节点所属用户，父节点ID，非父节点（叶子节点）
		alldirectNodes = TreeModelDaoImpl
				.query(new Property[] {
						TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Parentnodeid,
						TreeModelDao.Properties.Isparent,
				}, new String[] {
						AccountManager.getInstance().getSelfJID(),
						p_nodeID,
						"false" });
		
		//初始化NoticeChoosedTreeModel数组
		directNodes.clear();
		// Every child starts unticked; the loop below restores the ticks from choosedNodes.
		for(TreeModel g:alldirectNodes){
			directNodes.add(new NoticeChoosedTreeModel(g, false, 0));
		}
		
		
		
		// Ensures the list is non-null for the click handlers, which add and remove IDs without
		// checking for null.
		if (choosedNodes == null || choosedNodes.size() == 0) {
			choosedNodes = new ArrayList<String>();
		}
	
		//全部已选择
		if(alldirectNodes.size()==choosedNodes.size() && alldirectNodes.size() != 0){
			// Sizes are compared, not IDs: four children and four stored IDs switch the button to
			// delete-all. Nothing here sets the flag back to true, so it keeps any earlier value.
			SEL_OR_DEl=false;
		}
		
		//全选/删除按钮刷新
		if(SEL_OR_DEl){
			// The label names the action that the next press will take.
			btn_choosed_all.setText(getText(R.string.choose_all));
		}else{
			btn_choosed_all.setText(getText(R.string.delete_all));
		}
		
		//判断已选择的节点并给与标记
		for(NoticeChoosedTreeModel gctm:directNodes){
			// Each stored ID ticks at most one child; IDs with no matching child stay in the list
			// but tick nothing.
			for(String cgt:choosedNodes){
				if(gctm.getGtm().getNodeid().equals(cgt)){
					gctm.setChoosed(true);
					break;
				}
			}
		}
		
		// A new adapter and click listener are attached on each resume so that the rows reflect
		// the freshly rebuilt directNodes.
		adapter=new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new MItemClick());
		
	}

	
	/**
	 * Reads directly from directNodes by position, so calling notifyDataSetChanged after editing
	 * directNodes is enough to redraw.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater=LayoutInflater.from(NoticeChildrenChoosedActivity.this);
		@Override
		public int getCount() {
			return directNodes.size();
		}

		@Override
		public Object getItem(int position) {
			return directNodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; the count label and arrow are hidden because these
			// rows are leaves with nothing to open.
			View view = mInflater.inflate(R.layout.notice_choosegroups, null);
			NoticeChoosedTreeModel ncgt=directNodes.get(position);
			TreeModel gt=ncgt.getGtm();
			TextView tv_nodesName = (TextView) view
					.findViewById(R.id.tv_nodesName);
			tv_nodesName.setText(gt.getNodename());

			ImageView iv_checkstatus = (ImageView) view
					.findViewById(R.id.iv_checkStatus);
			// The icon mirrors isChoosed, which must agree with whether the node's ID is in
			// choosedNodes.
			if (ncgt.isChoosed()) {
				iv_checkstatus
						.setImageResource(R.drawable.notice_check_on);
			} else {
				iv_checkstatus
						.setImageResource(R.drawable.notice_check_off);
			}

			TextView tv_directNodeCount = (TextView) view
					.findViewById(R.id.tv_directNodeCount);
			tv_directNodeCount.setVisibility(View.GONE);
			view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
			return view;
		}
	}
	
	/**
	 * 
	 * @Description:侦听事件，在列表项按下时切换该节点的选择状态
	 */
	private class MItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Changes the tapped row's icon in place rather than redrawing the whole list.
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_checkStatus);
			NoticeChoosedTreeModel gt = (NoticeChoosedTreeModel) parent.getItemAtPosition(position);
			TreeModel gm = gt.getGtm();
			// Toggles the node: an ID already in choosedNodes is removed and unticked, otherwise
			// it is added and ticked. An empty list cannot hold the ID, so that case goes straight
			// to adding.
			if (choosedNodes.size() != 0) {
				//flag记录该节点是否在已选数组中存在
				boolean flag = false;
				for (int i = 0; i < choosedNodes.size(); i++) {
					//若存在，则反选该节点
					if (choosedNodes.get(i).equals(gm.getNodeid())) {
						choosedNodes.remove(i);
						// position can index directNodes because the adapter serves that list in
						// the same order.
						directNodes.get(position).setChoosed(false);
						iv.setImageResource(R.drawable.notice_check_off);
						flag = true;
						break;
					}
				}
				//若不存在，则添加该节点到已选择数组中
				if (!flag) {
					choosedNodes.add(gm.getNodeid());
					directNodes.get(position).setChoosed(true);
					iv.setImageResource(R.drawable.notice_check_on);
				}
			} else {
				choosedNodes.add(gm.getNodeid());
				directNodes.get(position).setChoosed(true);
				iv.setImageResource(R.drawable.notice_check_on);
			}
		}
		
	}
	
}
