/*
 * Shows a tree of groups for picking who receives a notice, and reports the pick to the rest of
 * the app by broadcast. The presenter fills treeNodes and then calls initTreeDataCallBack, which
 * builds the tree adapter once and afterwards only refreshes the list. Row check boxes, the
 * choose-all button and results sent back from child pages all pass the shared selection map
 * choosededNodes to the presenter. The submit button and an incoming select-student broadcast turn
 * that map into a member list and broadcast it with the top group's name and a member count.
 * initView must run before loadData or any click, since it creates the presenter, the tree list
 * and the map.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wellchat.R;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeChoosedTreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class TeacherGroupFragment extends BaseFragment implements
		NoticeSendToChooseView, View.OnClickListener {

	private TeacherGroupFragment self;
	private NoticeSendToChoosePresenter presenter;
	private TreeViewList lv_tree;
	/**
	 * Sets which action the choose-all button takes next; it starts false, so the first press
	 * selects everything and the second clears it.
	 */
	private boolean isChoosedAll=false;
	private Button btn_choosed_all;
	private Button btn_submit;
	
	private List<NoticeChoosedTreeModel> treeNodes;
	public static final String p_tree_choosedChildren="p_tree_choosedChildren";
	public static final String p_tree_nodeID="p_tree_nodeID";
	public static final int task_id=17;
	
	private SimpleStandardAdapter simpleAdapter;
	private String selfJID;
	
	/**
	 * Keyed by tree node id, each entry holds the chosen entries under that node. A missing key
	 * means nothing is chosen there, and the list size compared with the node's all-count decides
	 * the check icon and the count text.
	 */
	private HashMap<String, ArrayList<TreeModel>> choosededNodes;
	public static final String RECEIVER_ACTION = "action_receiver_teacher";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// A child page sends back the node id and the ids it chose under that node; these go
			// to the presenter together with the map and the tree list.
			if(action.equalsIgnoreCase(RECEIVER_ACTION)){
				String tamp_p_nodeID=intent.getStringExtra(p_tree_nodeID);
				ArrayList<String> tamp_choosed_nodes=intent.getStringArrayListExtra(p_tree_choosedChildren);
				try {
					presenter.skipBack(tamp_p_nodeID, tamp_choosed_nodes, choosededNodes, treeNodes);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else if(action.equalsIgnoreCase("action_select_student")){
				selfJID = AccountManager.getInstance().getSelfJID();
				ArrayList<String> sendto=presenter.getSubmitData(selfJID, choosededNodes);
				// An empty pick still sends a broadcast, with a blank name and size and an empty
				// member list, so the listener always gets an answer.
				if(sendto==null||sendto.size()==0){
					Intent in = new Intent();
					in.setAction("action_select_teacher");
					in.setPackage(getActivity().getPackageName());
					in.putExtra("groupName", "");
					in.putExtra("sendSize", "");
					in.putStringArrayListExtra("groupMembers",new ArrayList<String>());
					getActivity().sendBroadcast(in);
				}else{
					TreeModel topGT=presenter.getTopGT();
					
					Intent in = new Intent();
					in.setAction("action_select_teacher");
					in.setPackage(getActivity().getPackageName());
					in.putExtra("groupName", topGT.getNodename().trim());
					// The size is wrapped in brackets, so three members give "(3)".
					in.putExtra("sendSize", "("+sendto.size()+")");
					in.putStringArrayListExtra("groupMembers", sendto);
					getActivity().sendBroadcast(in);
				}
			}
		}
	};
	
	/**
	 * Listens for both the child-page result and the select-student request; onDestroy removes the
	 * receiver again.
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RECEIVER_ACTION);
		intentFilter.addAction("action_select_student");
		// Only this app's pages may pass on a selection (RECEIVER_NOT_EXPORTED, API 33).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that initView registered on the activity, so it does not outlive
		// the fragment.
		getActivity().unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void initData() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		// self is set here and read in initView when the presenter is built with this fragment as
		// its view.
		self = this;
		return R.layout.fragment_teacher_group;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lv_tree = (TreeViewList) view.findViewById(R.id.lv_treechildren);
		btn_choosed_all = (Button) view.findViewById(R.id.btn_choosed_all);
		btn_submit=(Button) view.findViewById(R.id.btn_submit);
		
		btn_choosed_all.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		presenter = new NoticeSendToChoosePresenter(self);
		
		view.findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);
		
		treeNodes = new ArrayList<NoticeChoosedTreeModel>();
		choosededNodes = new HashMap<String, ArrayList<TreeModel>>();
		
		registerBroadcast();
	}
	
	@Override
	protected void loadData() {
		// Gives the presenter this fragment's receiver action, the same one later passed to
		// checkBoxClick and skipChildPage.
		presenter.initTreeData(treeNodes, RECEIVER_ACTION, "");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_choosed_all){
			if(!isChoosedAll){
				try {
					// After this call the flag flips and the button label switches, so the next
					// press takes the clear-all branch.
					presenter.btnChoosedAll(choosededNodes, treeNodes, "2");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				isChoosedAll=true;
				btn_choosed_all.setText(getText(R.string.delete_all));
			}else{
				presenter.btnCleanAll(choosededNodes);
				isChoosedAll=false;
				btn_choosed_all.setText(getText(R.string.choose_all));
			}
		}else if (v.getId() == R.id.btn_submit){
			selfJID = AccountManager.getInstance().getSelfJID();
			Log.e("123", "selfJID===>>>"+selfJID);
			ArrayList<String> sendto=presenter.getSubmitData(selfJID, choosededNodes);
			Log.e("123", "sendto===>>>"+sendto);
			if(sendto==null||sendto.size()==0){
				Intent in = new Intent();
				// The submit button uses a different action than the select-student path, which
				// answers with action_select_teacher, so listeners can tell the two apart.
				in.setAction("action_teacher_one");
				in.setPackage(getActivity().getPackageName());
				in.putExtra("groupName", "");
				in.putExtra("sendSize", "");
				in.putStringArrayListExtra("groupMembers",new ArrayList<String>());
				getActivity().sendBroadcast(in);
			}else{
				TreeModel topGT=presenter.getTopGT();
				
				Intent intent=new Intent();
				intent.setAction("action_teacher_one");
				intent.setPackage(getActivity().getPackageName());
				intent.putExtra("groupName", topGT.getNodename().trim());
				intent.putExtra("sendSize", "("+sendto.size()+")");
				intent.putStringArrayListExtra("groupMembers", sendto);
				getActivity().sendBroadcast(intent);
			}
		}
	}

	@Override
	public void submitCallBack(ArrayList<String> sendto) {
		// Everything that builds the result sits inside the try, so the activity still finishes if
		// reading the top group or the list throws.
		try{
			TreeModel topGT=presenter.getTopGT();
			
			Intent intent=new Intent();
			intent.putExtra("groupName", topGT.getNodename().trim());
			intent.putExtra("sendSize", "("+sendto.size()+")");
			intent.putStringArrayListExtra("groupMembers", sendto);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		getActivity().finish();
	}
	@Override
	public void initTreeDataCallBack() {
		// The adapter and tree are built on the first callback only; later callbacks fall through
		// to the refresh below.
		if(simpleAdapter==null){
			int maxLevel=0;
			TreeStateManager<NoticeChoosedTreeModel> manager = new InMemoryTreeStateManager<NoticeChoosedTreeModel>();
			final TreeBuilder<NoticeChoosedTreeModel> treeBuilder = new TreeBuilder<NoticeChoosedTreeModel>(
					manager);

			for(int i=0;i<treeNodes.size();i++){
				NoticeChoosedTreeModel nct=treeNodes.get(i);
				TreeModel gt=nct.getGtm();
				// Nodes are added in list order at their own level, so the order of treeNodes,
				// together with each level, gives the shape of the tree.
				treeBuilder.sequentiallyAddNextNode(nct, gt.getLevel()); 
				if(gt.getLevel()>maxLevel){
					maxLevel=gt.getLevel();
				}
			}
			// The adapter needs the number of levels, not the deepest index: levels 0 to 2 give
			// maxLevel 2 and so 3 levels.
			simpleAdapter = new SimpleStandardAdapter(getActivity(), manager,maxLevel+1);
			simpleAdapter.setIndent(false);
			lv_tree.setAdapter(simpleAdapter);
			lv_tree.setCollapsible(false);
		}
		lv_tree.viewChanged();
	}

	@Override
	public void checkBoxClickCallBack() {
		lv_tree.viewChanged();
	}

	private class SimpleStandardAdapter  extends AbstractTreeViewAdapter<NoticeChoosedTreeModel>{
	
		public SimpleStandardAdapter(Activity contactList,TreeStateManager<NoticeChoosedTreeModel> treeStateManager,int numberOfLevels) {
			super(contactList, treeStateManager, numberOfLevels);
		}
	
		@Override
		public View getNewChildView(int position,final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo) {
			View viewLayout = getActivity().getLayoutInflater().inflate(R.layout.notice_choosesendto_treeitem, null);
			return updateView(viewLayout, treeNodeInfo,position);
		}
	
		@Override
		public View updateView(View view,final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo,final int position) {
			// Clears the row's background drawable before the row is filled.
			view.findViewById(R.id.base_listview_layout).setBackgroundResource(0);
			TextView tv_nodeName = (TextView) view.findViewById(R.id.base_listview_item_line_one);
			TextView tv_contactsCount = (TextView) view.findViewById(R.id.base_listview_item_line_two);
			ImageView iv_rightSkip = (ImageView) view.findViewById(R.id.arrow);
			final ImageView iv_checkBox = (ImageView) view.findViewById(R.id.avatar);
			
			final NoticeChoosedTreeModel nct = treeNodeInfo.getId();
			TreeModel gtm = nct.getGtm();
			String name = gtm.getNodename(); 
			final int allCountNum = nct.getAllCount();
		
			// Only parent rows set their name, size and indent here; the indent grows with depth,
			// so level 2 gets 60 pixels of left padding.
			if("true".equals(gtm.getIsparent())){
				tv_nodeName.setTextSize(20.0f);
				int level=gtm.getLevel();
				tv_nodeName.setPadding(level*30, 0, 0, 0);
				tv_nodeName.setText(name);
			}
			
			//check box
			if(choosededNodes.get(gtm.getNodeid())==null){
				// No entry for this node means nothing under it is chosen.
				iv_checkBox.setImageResource(R.drawable.notice_check_off);
			}else{
				// A full pick shows the on icon and a partial one the second icon: with an
				// all-count of 5, 5 chosen shows on and 2 chosen shows on2.
				int choosedCount=choosededNodes.get(gtm.getNodeid()).size();
				if(choosedCount==allCountNum){
					iv_checkBox.setImageResource(R.drawable.notice_check_on);
				}else {
					iv_checkBox.setImageResource(R.drawable.notice_check_on2);
				}
			}
			
			//right text
			if(allCountNum>0){
				iv_rightSkip.setVisibility(View.VISIBLE);
				if(choosededNodes.get(gtm.getNodeid())==null){
					tv_contactsCount.setText("("+allCountNum+")");
				}else{
					int choosedCountNum=choosededNodes.get(gtm.getNodeid()).size();
					// The text shows chosen over total, so 2 of 5 reads "(2/5)"; with no entry it
					// shows only the total, "(5)".
					tv_contactsCount.setText("("+choosedCountNum+"/"+allCountNum+")");
				}
			}else{
				// Rows with no members hide the arrow, the same zero test that makes
				// skipToChildView return at once.
				iv_rightSkip.setVisibility(View.GONE);
				tv_contactsCount.setText("");
			}
			
			//check box 参数
			iv_checkBox.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					try {
						// The presenter gets the node, the map and the receiver action;
						// checkBoxClickCallBack then refreshes the list.
						presenter.checkBoxClick(nct, choosededNodes, RECEIVER_ACTION);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			
			//right skip button 
			LinearLayout ll_tree_rightSkip = (LinearLayout) view.findViewById(R.id.ll_tree_rightSkip);
			// Both the arrow area and a tap on the row (handleItemClick) lead to skipToChildView
			// with the same node.
			ll_tree_rightSkip.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					skipToChildView(nct, position);
				}
				
			});
			
			return view;
	
		}
	
		@Override
		public void handleItemClick(View view, Object id,int position) {
			NoticeChoosedTreeModel 	treeNode=(NoticeChoosedTreeModel) id;
			skipToChildView(treeNode, position);
		}
	
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		
		private void skipToChildView(NoticeChoosedTreeModel nct,int position){
			// A node with no members has no child page, so nothing opens.
			if(nct.getAllCount()==0){
				return;
			}
			presenter.skipChildPage(getActivity(), nct, choosededNodes, RECEIVER_ACTION, "");
		}
	
	}

}
