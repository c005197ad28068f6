/*
 * Shows the signed-in user's groups in a list, filled at once from the local database and
 * refreshed when a broadcast reports that the group fetch has finished. initView creates the
 * receiver and asks the controller for all groups, and onResume and onPause register and
 * unregister that receiver, so results only reach the list while the screen is in the foreground.
 * On a success result the receiver reads back the groups owned by the user's JID and hands them to
 * the adapter through onGetGroupListSuccess. Tapping a row opens a chat that uses the group as its
 * contact. A separate HTTP path, loadGroup, parses a JSON group list, appends the rows to the
 * groups field and writes them to the database.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.bean.GroupModule;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.adapter.GroupListAdapter;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.controller.GroupListActivityController;
import com.android.wellchat.ui.listener.GroupListActivityListener;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.GroupModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;

public class GroupListActivity extends BaseSherlockActivity implements GroupListActivityListener {
    private ListView lv_groups;

    /**
     * Created in findViews; loadLocal and onGetGroupListSuccess both replace its data wholesale
     * and then call notifyDataSetChanged.
     */
    private GroupListAdapter adapter;

    /**
     * Null until initView runs, so onResume depends on initView having been called before the
     * first resume.
     */
    private GroupsChangeBC groupsChangeBC;

    private UIHelper uiHelper;

    /**
     * Only loadGroup appends to this list, and the whole list, including rows from earlier
     * responses, goes to insertInTxs each time.
     */
    private List<GroupModel> groups = new ArrayList<GroupModel>();

    public class GroupsChangeBC extends IBroadCastReceiver {

        /**
         * The filter holds a single action, which must be the same literal that onReceive compares
         * against.
         */
        public IntentFilter createIntentFilter() {
            IntentFilter itf = new IntentFilter();
            itf.addAction(")_ %^ AC_GET_GROUPS AA");
            return itf;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (")_ %^ AC_GET_GROUPS AA".equals(action)) {
                // The finish callback runs before the result is checked, so it fires on failure as
                // well as on success.
                onGetGroupListFinish();
                // A result of 1 means success; a missing extra reads as -1, and any value other
                // than 1 leaves the list as it was.
                int isSuccess = intent.getIntExtra("result", -1);
                if (isSuccess == 1) {
                    // The list is read back from the database, filtered on owner JID equal to the
                    // signed-in user's JID, instead of being carried in the intent; this local
                    // shadows the groups field.
                    List<GroupModel> groups = GroupModelDaoImpl
                            .query(new Property[]{GroupModelDao.Properties.GroupOwnerJID},
                                    new String[]{AccountManager.getInstance().getSelfJID()});
                    onGetGroupListSuccess(groups);
                }
            }
        }

    }

    public static Intent createIntent(Context cxt) {
        Intent it = new Intent(cxt, GroupListActivity.class);
        return it;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume pairs with the unregister in onPause, so the receiver is
        // registered exactly once while the screen is visible.
        registerReceiver(groupsChangeBC, groupsChangeBC.createIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // On Android, unregistering a receiver that is not registered throws
        // IllegalArgumentException, so this call relies on the matching registerReceiver in
        // onResume.
        unregisterReceiver(groupsChangeBC);
    }

    @Override
    protected GroupListActivityController getController() {
        return (GroupListActivityController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.ac_group_contact;
    }

    @Override
    protected void findViews() {
        uiHelper = UIHelper.attach(this);

        lv_groups = (ListView) findViewById(R.id.lv_groups);

        // findViews must run before setListener and loadLocal, because both use lv_groups or the
        // adapter created here.
        adapter = new GroupListAdapter(lv_groups);
        lv_groups.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_show);

        // Cached rows are shown straight away, before the controller's fetch reports back through
        // the broadcast.
        loadLocal();
    }

    private void loadLocal() {
        // Uses the same owner-JID filter as the receiver, so the cached view and the refreshed
        // view show the same set of groups.
        List<GroupModel> groups = GroupModelDaoImpl
                .query(new Property[]{GroupModelDao.Properties.GroupOwnerJID},
                        new String[]{AccountManager.getInstance().getSelfJID()});
        adapter.setData(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.groups);
        groupsChangeBC = new GroupsChangeBC();
        // The result does not come back here; it arrives later as the group-list broadcast handled
        // by GroupsChangeBC.
        getController().getAllGroups();
    }

    @Override
    protected void setListener() {
        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which is cast to GroupModel.
                GroupModel group =(GroupModel) parent.getItemAtPosition(position);
                // The group's JID becomes the contact's address and the group name its display
                // name.
                Contact c = new Contact(group.getGroupJID(),group.getGroupName());
                Intent i = ChatActivity.createIntent(GroupListActivity.this, c, "2");
                startActivity(i);
            }
        });
    }

    /**
     * The URL is the web address stored for the server part of the login name, followed by the
     * action name; the post carries the local part of the user's JID and a timestamp.
     */
    private void loadGroup(){
        String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "getCrowdChartsByJidExAction";
        Map<String, String> params = new HashMap<>();
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        params.put("timestamp", ScreenUtils.getTimeStamp());
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, final String strResponse) {
                // This try only covers posting the Runnables; code inside each run() executes
                // later on the UI thread, so exceptions thrown there are not caught by the catch
                // below.
                try {
                    if (e != null) { // 表示网络异常

                        // The callback thread is not assumed to be the UI thread, so the Toast is
                        // posted with runOnUiThread.
                        GroupListActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(GroupListActivity.this, "数据获取失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // A null response with no exception produces no message and no change.
                        if (strResponse != null) {
                            GroupListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Parsing and the database insert run inside this Runnable, on
                                    // the UI thread.
                                    Gson gson = new Gson();
                                    GroupModule groupModule = gson.fromJson(strResponse,GroupModule.class);
                                    String status = groupModule.getStatus();
                                    // Only the status values success and error are checked; any
                                    // other status does nothing.
                                    if ("success".equals(status)) {

                                        GroupModule.ResultDataBean resultData = groupModule.getResultData();
                                        GroupModule.ResultDataBean.DataMapBean dataMap = resultData.getDataMap();
                                        List<GroupModule.ResultDataBean.DataMapBean.ListBean> list = dataMap.getList();
                                        for (int i =0; i < list.size();i++){
                                            GroupModule.ResultDataBean.DataMapBean.ListBean listBean = list.get(i);
                                            String groupJID = listBean.getJid();
                                            String groupName = listBean.getName();
                                            String permission =listBean.getType();
                                            // Each row gets a fresh random int id from the UUID's
                                            // hashCode, with the user's JID and display name as
                                            // owner; permission is the entry's type parsed as an
                                            // int, so a non-numeric type throws
                                            // NumberFormatException.
                                            GroupModel gm = new GroupModel(UUID.randomUUID().hashCode(), groupJID, groupName, AccountManager.getInstance()
                                                    .getSelfJID(), AccountManager.getInstance().getSelfDisplayName(), Integer.parseInt(permission));
                                            groups.add(gm);
                                        }
                                        // update database
                                        List<GroupModel> group =  null;
                                        // The whole accumulated field is inserted in one
                                        // transaction, not only the rows from this response.
                                        GroupModelDaoImpl.insertInTxs(groups);
                                        group = GroupModelDaoImpl
                                                .query(new Property[]{GroupModelDao.Properties.GroupOwnerJID},
                                                        new String[]{AccountManager.getInstance().getSelfJID()});

                                    } else if ("error".equals(status)) {
                                        GroupListActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                            }
                                        });

                                    }
                                }
                            });

                        }
                    }
                } catch (Exception ex) {

                }
            }
        }, true);
    }

    @Override
    public void onEvent(BaseEvent event) {

    }

    /**
     * The adapter's data is replaced with the given list and the ListView is told to redraw.
     */
    @Override
    public void onGetGroupListSuccess(List<GroupModel> groupList) {
        adapter.setData(groupList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetGroupListBeginning() {
    }

    @Override
    public void onGetGroupListFinish() {
    }

}
