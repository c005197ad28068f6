/*
 * Shows a tree of recipient groups that the user can tick, and reports the chosen members to other
 * screens of the same app. loadData asks the presenter to fill treeNodes, and initTreeDataCallBack
 * then builds the tree adapter once and refreshes the list. The selection lives in choosededNodes,
 * keyed by node id, and is shared by the row checkboxes, the select-all button, child-page results
 * (by broadcast or onActivityResult) and both submit paths. Submitting turns that map into a
 * member list through presenter.getSubmitData and broadcasts it to this package with a group name
 * and a count, or with empty extras when nothing is chosen.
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
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Implements NoticeSendToChooseView so the presenter can call back into initTreeDataCallBack,
 * checkBoxClickCallBack and submitCallBack.
 */
public class StudentGroupFragment extends BaseFragment implements NoticeSendToChooseView,View.OnClickListener {

    private TreeViewList lv_tree;
    private Button btn_choosed_all;
    private Button btn_submit;

    /**
     * Only assigned in getLayoutId; initView hands it to the presenter as its view.
     */
    private StudentGroupFragment self;
    private List<NoticeChoosedTreeModel> treeNodes;
    /**
     * Maps a tree node id to its chosen children. A missing key means nothing is chosen under that
     * node, and the list size is compared with the node's getAllCount to pick the full or partial
     * checkbox icon.
     */
    private HashMap<String, ArrayList<TreeModel>> choosededNodes;
    /**
     * Only the select-all button changes this flag, so ticking rows one by one does not change
     * what the button does next.
     */
    private boolean isChoosedAll = false;

    private NoticeSendToChoosePresenter presenter;
    /**
     * Null means the tree must be rebuilt on the next initTreeDataCallBack; onPause clears it.
     */
    private SimpleStandardAdapter simpleAdapter;

    /**
     * Extra keys a child page uses to return its parent node id and the ids it chose.
     */
    public static final String p_tree_choosedChildren = "p_tree_choosedChildren";
    public static final String p_tree_nodeID = "p_tree_nodeID";
    public static final String RECEIVER_ACTION = "action_receiver_student";
    /**
     * Request code; onActivityResult ignores results carrying any other code.
     */
    public static final int task_id = 17;

    private String selfJID;

    @Override
    protected int getLayoutId() {
        self = this;
        return R.layout.fragment_student_group;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lv_tree = (TreeViewList) view.findViewById(R.id.lv_treechildren);
        btn_choosed_all = (Button) view.findViewById(R.id.btn_choosed_all);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_choosed_all.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        presenter = new NoticeSendToChoosePresenter(self);
        view.findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);

        // Both collections are created before the receiver is registered, so onReceive never finds
        // them null.
        treeNodes = new ArrayList<NoticeChoosedTreeModel>();
        choosededNodes = new HashMap<String, ArrayList<TreeModel>>();

        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        // A second action, used by another screen to ask for the current selection.
        intentFilter.addAction("action_teacher_one");
        // Only this app's pages may pass on a selection (RECEIVER_NOT_EXPORTED, API 33).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A child page reports the children chosen under one node; they go to
            // presenter.skipBack together with the shared map and node list.
            if(action.equalsIgnoreCase(RECEIVER_ACTION)){//子页面回调
                String tamp_p_nodeID = intent.getStringExtra(p_tree_nodeID);
                ArrayList<String> tamp_choosed_nodes = intent.getStringArrayListExtra(p_tree_choosedChildren);
                try {
                    presenter.skipBack(tamp_p_nodeID,tamp_choosed_nodes,choosededNodes,treeNodes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else if(action.equalsIgnoreCase("action_teacher_one")){   //判断最后的提交结果
                selfJID = AccountManager.getInstance().getSelfJID();
                ArrayList<String> sendto = presenter.getSubmitData(selfJID,choosededNodes);
                // Even with no recipients a reply is still sent, with empty strings and an empty
                // list, so the listener always gets an answer.
                if(sendto==null||sendto.size()==0){
                    Intent in = new Intent("action_teacher_two");
                    in.setPackage(context.getPackageName());
                    in.putExtra("groupName","");
                    in.putExtra("sendSize","");
                    ArrayList<String> list = new ArrayList<String>();
                    in.putStringArrayListExtra("groupMembers",list);
                    getActivity().sendBroadcast(in);
                }else{
                    TreeModel topGT = presenter.getTopGT();
                    Intent in = new Intent("action_teacher_two");
                    in.setPackage(context.getPackageName());
                    // The count is wrapped in brackets, e.g. three members give "(3)"; the name
                    // comes from the presenter's top node.
                    in.putExtra("groupName",topGT.getNodename().trim());
                    in.putExtra("sendSize", "(" + sendto.size() + ")");
                    in.putStringArrayListExtra("groupMembers",sendto);
                    getActivity().sendBroadcast(in);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the activity would keep delivering
        // broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the adapter makes the next initTreeDataCallBack rebuild the tree from the
        // current treeNodes.
        simpleAdapter = null;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData() {
        // Fills treeNodes through the presenter, keyed to this fragment's receiver action.
        presenter.initTreeData(treeNodes, RECEIVER_ACTION, "");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choosed_all) {
            // The first press selects everything (flag "1") and relabels the button to delete-all;
            // the next press clears the map and restores the choose-all label.
            if (!isChoosedAll) {
                try {
                    presenter.btnChoosedAll(choosededNodes, treeNodes, "1");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                isChoosedAll = true;
                btn_choosed_all.setText(getText(R.string.delete_all));
            } else {
                presenter.btnCleanAll(choosededNodes);
                isChoosedAll = false;
                btn_choosed_all.setText(getText(R.string.choose_all));
            }
        } else if (v.getId() == R.id.btn_submit) {
            // Same reply as the broadcast path, but sent with action "action_select_student".
            selfJID = AccountManager.getInstance().getSelfJID();
            ArrayList<String> sendto = presenter.getSubmitData(selfJID,choosededNodes);
            if(sendto==null||sendto.size()==0){
                Intent in = new Intent("action_select_student");
                in.setPackage(getActivity().getPackageName());
                in.putExtra("groupName","");
                in.putExtra("sendSize","");
                ArrayList<String> list = new ArrayList<String>();
                in.putStringArrayListExtra("groupMembers",list);
                getActivity().sendBroadcast(in);
            }else{
                TreeModel topGT = presenter.getTopGT();
                Intent intent = new Intent("action_select_student");
                intent.setPackage(getActivity().getPackageName());
                intent.putExtra("groupName",topGT.getNodename().trim());
                intent.putExtra("sendSize", "(" + sendto.size() + ")");
                intent.putStringArrayListExtra("groupMembers",sendto);

                getActivity().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void submitCallBack(ArrayList<String> sendto) {
        // Any exception while building the result, for instance from a missing top node, is only
        // printed, and the activity still finishes.
        try {
            TreeModel topGT = presenter.getTopGT();
            Intent intent = new Intent();
            intent.putExtra("groupName",topGT.getNodename().trim());
            intent.putExtra("sendSize", "(" + sendto.size() + ")");
            intent.putStringArrayListExtra("groupMembers", sendto);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int rqcode, int rscode, Intent it) {
        // Only handles results for task_id that came back with RESULT_OK; any other result is
        // ignored.
        if (rqcode != task_id) return;
        if (rscode == Activity.RESULT_OK) {//子页面回调
            String tamp_p_nodeID = it.getStringExtra(p_tree_nodeID);
            ArrayList<String> tamp_choosed_nodes = it.getStringArrayListExtra(p_tree_choosedChildren);
            try {
                presenter.skipBack(tamp_p_nodeID,tamp_choosed_nodes,choosededNodes,treeNodes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws each tree row with its checkbox state, its count and, for the student-group node, an
     * arrow that opens a child page.
     */
    private class SimpleStandardAdapter extends AbstractTreeViewAdapter<NoticeChoosedTreeModel> {

        public SimpleStandardAdapter(final Activity contactList,
                                     final TreeStateManager<NoticeChoosedTreeModel> treeStateManager,
                                     final int numberOfLevels) {
            super(contactList, treeStateManager, numberOfLevels);
        }

        @Override
        public View getNewChildView(final int position, final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo) {
            // Inflated without a parent, then passed through updateView so new and reused rows
            // share one drawing path.
            final View viewLayout = getActivity().getLayoutInflater().inflate(R.layout.notice_choosesendto_treeitem, null);
            return updateView(viewLayout, treeNodeInfo, position);
        }

        @Override
        public View updateView(final View view, final TreeNodeInfo<NoticeChoosedTreeModel> treeNodeInfo, final int position) {
            view.findViewById(R.id.base_listview_layout).setBackgroundResource(0);
            TextView tv_nodeName = (TextView) view.findViewById(R.id.base_listview_item_line_one);
            TextView tv_contactsCount = (TextView) view.findViewById(R.id.base_listview_item_line_two);
            ImageView iv_rightSkip = (ImageView) view.findViewById(R.id.arrow);
            ImageView iv_checkBox = (ImageView) view.findViewById(R.id.avatar);

            final NoticeChoosedTreeModel nct = treeNodeInfo.getId();
            final TreeModel gtm = nct.getGtm();
            String name = gtm.getNodename();
            final int allCountNum = nct.getAllCount();
            // The tag keeps the row's original text size in pixels the first time it is seen, so a
            // leaf row can restore it after a reused parent row was set to 20 sp.
            if (tv_nodeName.getTag() == null) {
                tv_nodeName.setTag(tv_nodeName.getTextSize());
            }
            if ("true".equals(gtm.getIsparent())) {
                tv_nodeName.setTextSize(20);
                int level = gtm.getLevel();
                // Parent rows are indented by hand, 30 px per level; e.g. level 2 gives 60 px.
                tv_nodeName.setPadding(level * 30, 0, 0, 0);
            } else {
                tv_nodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) tv_nodeName.getTag());
                tv_nodeName.setPadding(0, 0, 0, 0);
            }
            tv_nodeName.setText(name);

            // Three checkbox states: no entry shows off, a chosen count equal to allCountNum shows
            // on, and anything else shows partial; e.g. 3 of 5 gives the partial icon, as does an
            // empty list.
            if (choosededNodes.get(gtm.getNodeid()) == null) {
                iv_checkBox.setImageResource(R.drawable.notice_check_off);
            } else {
                int choosedCount = choosededNodes.get(gtm.getNodeid()).size();
                if (choosedCount == allCountNum) {//全部选中图标样式
                    iv_checkBox.setImageResource(R.drawable.notice_check_on);
                } else {//部分选中图标样式
                    iv_checkBox.setImageResource(R.drawable.notice_check_on2);
                }
            }

            // Only the row named with the student-group literal and having children gets the arrow
            // and a count, e.g. "(5)" with nothing chosen, or "(2/5)" with two of five chosen.
            if ("学生组".equals(name) && allCountNum > 0) {//可跳转节点
                iv_rightSkip.setVisibility(View.VISIBLE);
                if (choosededNodes.get(gtm.getNodeid()) == null) {//展开次级列表的时显示列表数
                    tv_contactsCount.setText("(" + allCountNum + ")");
                } else {
                    int choosedCountNum = choosededNodes.get(gtm.getNodeid()).size();//展开次级列表的时显示选择数/总数
                    tv_contactsCount.setText("(" + choosedCountNum + "/" + allCountNum + ")");
                }
            } else {//不可跳转
                iv_rightSkip.setVisibility(View.GONE);
                tv_contactsCount.setText("");
            }

            iv_checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hands the row's node and the shared map to the presenter, which updates
                        // the selection.
                        presenter.checkBoxClick(nct, choosededNodes, RECEIVER_ACTION);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            //跳转子页
            LinearLayout ll_tree_rightSkip = (LinearLayout) view.findViewById(R.id.ll_tree_rightSkip);
            // Tapping the arrow area opens the child page, the same path a row click takes.
            ll_tree_rightSkip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipToChildView(nct, position);
                }
            });

            // The first two rows are always hidden, disabled and shrunk to zero minimum size, so
            // they take no visible space or clicks.
            if (position < 2) {//隐藏前两项
                view.setVisibility(View.GONE);
                view.setAlpha(0);
                view.setOnClickListener(null);
                view.setEnabled(false);
                ll_tree_rightSkip.setMinimumHeight(0);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1);
                view.setEnabled(true);
            }
            return view;
        }

        @Override
        public void handleItemClick(final View view, final Object id, final int position) {
            final NoticeChoosedTreeModel treeNode = (NoticeChoosedTreeModel) id;
            skipToChildView(treeNode, position);
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the item id.
            return position;
        }

        private void skipToChildView(NoticeChoosedTreeModel nct, int position) {
            // The same rule as the arrow's visibility, so only rows that show the arrow open a
            // child page.
            if (nct.getAllCount() != 0 && "学生组".equals(nct.getGtm().getNodename())) {
                presenter.skipChildPage(getActivity(), nct, choosededNodes, RECEIVER_ACTION, "");
            }
        }
    }

    @Override
    public void initTreeDataCallBack() {
        // The tree is built only once per adapter; later callbacks just refresh the existing rows.
        if (simpleAdapter == null) {
            int maxLevel = 0;
            TreeStateManager<NoticeChoosedTreeModel> manager = new InMemoryTreeStateManager<NoticeChoosedTreeModel>();
            TreeBuilder<NoticeChoosedTreeModel> treeBuilder = new TreeBuilder<NoticeChoosedTreeModel>(manager);
            NoticeChoosedTreeModel nct;
            TreeModel gt;

            for (int i = 0; i < treeNodes.size(); i++) {
                nct = treeNodes.get(i);
                gt = nct.getGtm();
                // sequentiallyAddNextNode places each node by its level, so treeNodes must arrive
                // in tree order with parents before their children.
                treeBuilder.sequentiallyAddNextNode(nct, gt.getLevel());
                if (gt.getLevel() > maxLevel) {//将最大等级判断出来
                    maxLevel = gt.getLevel();
                }
            }
            // The adapter needs a level count, not the deepest level; levels 0 to 2 give 3.
            simpleAdapter = new SimpleStandardAdapter(getActivity(), manager, maxLevel + 1);
            // Indent is off because updateView pads parent rows itself.
            simpleAdapter.setIndent(false);
            lv_tree.setAdapter(simpleAdapter);
            // Nodes cannot be collapsed, so every row stays visible.
            lv_tree.setCollapsible(false);
        }
        // Runs on every callback, rebuilt or not, so new data or a new selection is drawn.
        lv_tree.viewChanged();
    }

    @Override
    public void checkBoxClickCallBack() {
        // Redraws the rows so the checkbox icons and counts match the changed selection.
        lv_tree.viewChanged();
    }
}
