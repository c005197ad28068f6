/*
 * Shows the members of one group, identified by the JID passed in the intent. initView reads the
 * JID and name, shows the name and asks the controller to refresh all groups. The group-list
 * broadcast then checks that the group still exists locally for this user and, if so, asks the
 * controller for its members. The member broadcast reads the members from the database, names each
 * one from its tree node, drops those without a node, and hands the rest to the adapter. The add
 * and exit buttons are hidden and the name field is disabled, so the screen is read-only; it
 * finishes when a child screen returns IF_FINISH set to true.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.adapter.GroupMemberListAdapter;
import com.android.wellchat.ui.controller.GroupMembersActivityController;
import com.android.wellchat.ui.listener.GroupMembersActivityListener;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.GroupMembersDao;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.GroupMembersDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.GroupModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.GroupMembers;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import de.greenrobot.dao.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class GroupMembersActivity extends BaseSherlockActivity implements GroupMembersActivityListener {
    /**
     * Extra key read from a child screen's result in onActivityResult.
     */
    public static final String IF_FINISH = "IF_FINISH";
    private ListView lv_members;


    private GroupMemberListAdapter adapter;

    private UIHelper mUIHelper;

    private ConferenceInfoBC cpnInfoBC;

    private Button btn_addMembers;

    private Button btn_existGroup;

    private TextView tv_changeGroupName;

    /**
     * Set in initView from the groupJID extra and used by the receiver's queries and by
     * getGroupModel; it is null if the intent lacks that extra.
     */
    private String groupJID;

    public class ConferenceInfoBC extends IBroadCastReceiver {

        public IntentFilter createIntentFilter() {
            IntentFilter itf = new IntentFilter();
            itf.addAction(Constant.AC_GET_MEMBERS);
            // One receiver handles both the member action and the group-list action.
            itf.addAction(")_ %^ AC_GET_GROUPS AA");
            return itf;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.AC_GET_MEMBERS.equals(action)) {
                // The finish callback runs before the result is checked, so the list becomes
                // visible again whether the fetch succeeded or failed.
                onGetGroupMemberListFinish();
                // The member action carries a boolean result, while the group-list action below
                // carries an int.
                boolean issuccess = intent.getBooleanExtra("result", false);
                if (issuccess) {
                    // Members are selected by the activity's groupJID field; the local of the same
                    // name declared inside the loop does not affect this query.
                    List<GroupMembers> members = GroupMembersDaoImpl
                            .query(new Property[]{GroupMembersDao.Properties.GroupJID},
                                    new String[]{groupJID});
                    for (int i = 0; i < members.size(); i++) {
                        GroupMembers groupMembers = members.get(i);
                        // This local shadows the field inside the loop body and holds the member's
                        // JID, which is the key for the tree-node lookup.
                        String groupJID = groupMembers.getGroupMembJID();
                        TreeModel treeModel = TreeModelDaoImpl.query(groupJID);
                        if (treeModel != null) {
                            groupMembers.setGroupMembName(treeModel.getNodename());
                        } else {
                            // For example, with members [A, B, C] where B has no node, B is
                            // removed at i = 1, i drops to 0, and the loop increment brings it
                            // back to 1, where C now sits.
                            members.remove(groupMembers);
                            // stay on this index, the next member has moved into it
                            i--;
                        }
                    }
                    onGetGroupMemberListSuccess(members);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.server_data_get_error,
                            Toast.LENGTH_SHORT).show();

                }
            } else if (")_ %^ AC_GET_GROUPS AA".equals(action)) {
                // A missing extra also reads as -1, so it shows the same data-error message as an
                // explicit -1; a 0 shows the group error, and other values do nothing.
                int isSuccess = intent.getIntExtra("result", -1);
                if (isSuccess == 1) {
                    // getGroupModel also refreshes the title and name view when the group is
                    // found, and returning null means it no longer exists for this user.
                    if (getGroupModel() == null) {
                        findViewById(R.id.tv_group_notexist).setVisibility(View.VISIBLE);
                    } else {
                        // Members are only requested once the group is confirmed in the local
                        // database.
                        getController().getAllGroupMembers(groupJID);
                    }
                } else if (isSuccess == -1) {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.server_data_get_error,
                            Toast.LENGTH_SHORT).show();
                } else if (isSuccess == 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.server_error_groupMUC,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The JID and name put here are read back by initView under the same keys.
     */
    public static Intent createIntent(Context context, String groupJID,String name) {
        Intent it = new Intent(context, GroupMembersActivity.class);
        it.putExtra("groupJID", groupJID);
        it.putExtra("groupName", name);
        return it;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cpnInfoBC is created in findViews, so registration here relies on findViews having run
        // before the first resume.
        registerReceiver(cpnInfoBC, cpnInfoBC.createIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(cpnInfoBC);
    }

    /**
     * Matches on both owner JID and group JID and uses the first row; with no rows it returns null
     * and leaves the title and name view unchanged.
     */
    private GroupModel getGroupModel() {
        List<GroupModel> groups = GroupModelDaoImpl
                .query(new Property[]{GroupModelDao.Properties.GroupOwnerJID, GroupModelDao.Properties.GroupJID},
                        new String[]{AccountManager.getInstance().getSelfJID(), groupJID});
        GroupModel groupModel = null;
        if (groups.size() >= 1) {
            groupModel = groups.get(0);

            getSupportActionBar().setTitle(
                    groupModel.getGroupName());

            tv_changeGroupName.setText(groupModel.getGroupName());
        }
        return groupModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data, or a result other than RESULT_OK, leaves this
        // screen open.
        if (resultCode == RESULT_OK && data != null) {
            boolean isFinish = data.getBooleanExtra(IF_FINISH, false);
            if (isFinish) {
                finish();
            }
        }
    }

    @Override
    protected GroupMembersActivityController getController() {
        return (GroupMembersActivityController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.conference_info;
    }

    @Override
    protected void findViews() {
        mUIHelper = UIHelper.attach(this);
        cpnInfoBC = new ConferenceInfoBC();
        lv_members = (ListView) findViewById(R.id.member_list);
        adapter = new GroupMemberListAdapter(lv_members);
        lv_members.setAdapter(adapter);

        btn_addMembers = (Button) findViewById(R.id.add_member_btn);
        btn_addMembers.setVisibility(View.GONE);
        btn_existGroup = (Button) findViewById(R.id.exit_group_btn);
        btn_existGroup.setVisibility(View.GONE);

        tv_changeGroupName = (TextView) findViewById(R.id.group_name);
        tv_changeGroupName.getPaint().setFakeBoldText(true);
        // The name view is made read-only here: it is disabled and its compound drawables are
        // cleared.
        tv_changeGroupName.setEnabled(false);
        tv_changeGroupName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ((TextView) findViewById(R.id.discuss_theme)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.discuss_members)).getPaint().setFakeBoldText(true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        groupJID = getIntent().getStringExtra("groupJID");
        String groupName = getIntent().getStringExtra("groupName");
        getSupportActionBar().setTitle(groupName);
        tv_changeGroupName.setText(groupName);

        // Only the group refresh is requested here; the member fetch is triggered later by the
        // group-list broadcast.
        getController().getAllGroups();

        init();
    }

    private void init(){
        String s = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "getCrowdChartsMenberByChartIDActionz";
        Map<String, String> params = new HashMap<>();
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        params.put("timestamp", ScreenUtils.getTimeStamp());
        params.put("groupjid", groupJID);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onEvent(BaseEvent event) {

    }

    @Override
    public void onGetGroupListSuccess(List<GroupModel> groupList) {

    }

    @Override
    public void onGetGroupListBeginning() {
        lv_members.setVisibility(View.GONE);
        mUIHelper.hiddenloading();
    }

    @Override
    public void onGetGroupListFinish() {
        lv_members.setVisibility(View.VISIBLE);
        mUIHelper.hiddenloading();
    }

    @Override
    public void onGetGroupMemberListSuccess(List<GroupMembers> groupList) {
        adapter.setData(groupList);
    }

    @Override
    public void onGetGroupMemberListBeginning() {
        lv_members.setVisibility(View.GONE);
        mUIHelper.hiddenloading();
    }

    @Override
    public void onGetGroupMemberListFinish() {

        lv_members.setVisibility(View.VISIBLE);
        mUIHelper.hiddenloading();
    }
}
