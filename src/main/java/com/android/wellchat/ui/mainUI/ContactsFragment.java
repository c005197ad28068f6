/*
 * Shows the signed-in user's contacts as a pinned-section list with a search list beside it, both
 * filled from organization tree rows that FriendsListLoader reads. The view is built once in
 * onCreateView, which then starts the loader. When the loader returns no rows, loadTree and
 * loadGroup post to the web server. loadTree parses the reply in parseJson, replaces the user's
 * stored tree rows and restarts the loader, while loadGroup stores the user's groups.
 * ConnectReceiver is registered from onResume to onPause and updates the connection banner, or
 * reloads the list on a tree-loaded broadcast.
 */
package com.android.wellchat.ui.mainUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.bean.GroupModule;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.GroupListActivity;
import com.android.wellchat.ui.activity.GroupTreeActivity;
import com.android.wellchat.ui.adapter.FriendListAdapter;
import com.android.wellchat.ui.adapter.FriendListSearchAdapter;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.loader.FriendsListLoader;
import com.android.wellchat.ui.widget.SideBar;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.GroupModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.tree.IQTree;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.Cn2Spell;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsFragment extends BaseSherlockFragment {

    private EditText et_search;
    private ImageView iv_clear;
    private PinnedSectionListView lv_contacts;
    private ListView lv_search;
    private SideBar sidebar;
    private TextView tv_friendcount;

    private FriendListAdapter friendListAdapter;
    private FriendListSearchAdapter friendListSearchAdapter;
    private FriendsListLoader friendsListLoader;

    private LinearLayout ll_show;
    private TextView tv_state;
    private UIHelper uiHelper;
    private ConnectReceiver connectReceiver;
    private View view_search;
    private View view_contacts_head;
    private boolean refrush = false;
    /**
     * Filled by loadGroup with one GroupModel per list entry in a successful reply, then written
     * to the database in one batch.
     */
    private List<GroupModel> groups = new ArrayList<GroupModel>();
    /**
     * Rebuilt on each parseJson call: each key is a tree name from the reply, and its value holds
     * that tree's nodes, sorted and given paths before they are stored.
     */
    private HashMap<String, List<TreeModel>> allNodesMap;
    /**
     * Loading dialog created by loadTree. It is dismissed on a success or error status, and in
     * onDestroy if it exists.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When mRootView already holds a view from an earlier call, that view is returned as is,
        // so the views, adapters, listeners and loader are not set up again. Order matters:
        // initViews needs the views from findViews, and initFriendLoad needs the adapters and
        // count footer that initViews creates.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.ac_main_fg_contacts, container, false);
            //find
            findViews();
            //init
            initViews();
            //listener
            setListeners();
            //数据
            initFriendLoad();
            //init broadcastReceiver
            initConnReceiver();
        }
        return mRootView;
    }

    /**
     * Only created here. It receives broadcasts only between onResume and onPause.
     */
    private void initConnReceiver() {
        connectReceiver = new ConnectReceiver();
    }

    /**
     * Shows the retry bar after a failed tree sync, and a click on it repeats both requests. The
     * bar is looked up and made visible only while ll_show is still null. Every call sets its
     * click listener again.
     */
    private void init() {
        if (ll_show == null) {
            ll_show = (LinearLayout) mRootView.findViewById(R.id.ll_show);
            ll_show.setVisibility(View.VISIBLE);
        }
        ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTree();
                loadGroup();
            }
        });
    }

    /**
     * Posts the user's JID local part and a timestamp to the group endpoint. On a "success" status
     * it turns each list entry into a GroupModel owned by the current user and inserts them in one
     * transaction. On a transport error it shows the retry bar through init.
     */
    private void loadGroup() {
        // The base web URL is chosen by the server part of the login name, and the action name is
        // appended to it.
        String url = SharePreferenceParamsManager.getInstance().
                getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        String weburl = url + "getCrowdChartsByJidExAction";
        Map<String, String> params = new HashMap<String, String>();
        // Smack's parseName keeps the part before '@', so "u100@server/res" becomes "u100".
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().
                getSelfJID()));
        params.put("timestamp", ScreenUtils.getTimeStamp());
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception exception, final String strResponse) {
                // The reply can arrive after the fragment has left its activity. getActivity() is
                // then null and the result is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                try {
                    if (exception != null) {
                        init();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else if (strResponse != null) {
                        // Parsing and the database write run on the UI thread, and only while the
                        // fragment is still attached.
                        if (isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    GroupModule groupModule = gson.fromJson(strResponse, GroupModule.class);
                                    if ("success".equals(groupModule.getStatus())) {
                                        GroupModule.ResultDataBean resultDataBean = groupModule.getResultData();
                                        GroupModule.ResultDataBean.DataMapBean dataMapBean = resultDataBean.getDataMap();
                                        List<GroupModule.ResultDataBean.DataMapBean.ListBean> list = dataMapBean.getList();

                                        for (int i = 0; i < list.size(); i++) {
                                            GroupModule.ResultDataBean.DataMapBean.ListBean listBean = list.get(i);
                                            String groupJID = listBean.getJid();
                                            String groupName = listBean.getName();
                                            String permission = listBean.getType();

                                            // The row id is the hashCode of a random UUID, so it
                                            // can be negative. The group's type string must be an
                                            // integer, because it is stored as the permission.
                                            GroupModel gm = new GroupModel(UUID.randomUUID().hashCode(), groupJID,
                                                    groupName, AccountManager.getInstance().getSelfJID(), AccountManager.getInstance()
                                                    .getSelfDisplayName(), Integer.valueOf(Integer.parseInt(permission)));
                                            groups.add(gm);
                                        }
                                        GroupModelDaoImpl.insertInTxs(groups);
                                        GroupModelDaoImpl.query(new Property[]{GroupModelDao.Properties.GroupOwnerJID},
                                                new String[]{AccountManager.getInstance().getSelfJID()});
                                    } else if ("error".equals(groupModule.getStatus())) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }

                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }
        }, true);

    }

    /**
     * Fetches the whole organization tree for the user. On a "success" status it stores the tree
     * through parseJson, then restarts the friends loader so the list reads the new rows, closes
     * the dialog and hides the retry bar. An "error" status shows the server's message. A
     * transport error, a null body or a thrown exception shows a failure toast, and the first two
     * also show the retry bar.
     */
    private void loadTree() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().
                getSelfJID()));
        params.put("timestamp", ScreenUtils.getTimeStamp());
        String url = SharePreferenceParamsManager.getInstance().
                getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        String weburl = url + "getOrganizationByJidExAction";
        dialog = ViewUtils.createLoadingDialog(getActivity(), "数据同步中,请稍后...");

        // The dialog is assigned before the request is posted, so both callback branches that
        // dismiss it find it set.
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception exception, final String strResponse) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Log.e("TAG", strResponse + "");
                try {
                    if (exception != null) {
                        init();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "同步失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (strResponse != null) {
                        // The result is applied only while the fragment is attached.
                        if (isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    // Gson parses into a plain Map. resultData is read as a map,
                                    // and its "dataMap" value is cast to String, so the server
                                    // must send dataMap as a JSON-encoded string, which parseJson
                                    // then parses a second time.
                                    Map<String, Object> map = gson.fromJson(strResponse, Map.class);
                                    if ("success".equals((String) map.get("status"))) {
                                        Map<String, String> resultData = (Map<String, String>) map.get("resultData");
                                        String dataMap = resultData.get("dataMap");
                                        parseJson(dataMap);
                                        // initLoader with an existing ID reuses that loader and
                                        // its cached result. Destroying it first makes
                                        // initFriendLoad build a fresh FriendsListLoader that
                                        // reads the rows just written.
                                        getLoaderManager().destroyLoader(FriendsListLoader.ID);
                                        initFriendLoad();
                                        dialog.dismiss();
                                        if (ll_show != null) {
                                            ll_show.setVisibility(View.GONE);
                                        }
                                    } else if ("error".equals((String) map.get("status"))) {
                                        String message = (String) map.get("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "同步失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                            }
                        });
                        init();

                    }

                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "同步失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }, true);

    }

    /**
     * Closes the loading dialog and the UIHelper overlay, so neither outlives the fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (uiHelper != null) {
            uiHelper.hiddenloading();
        }
    }

    /**
     * Expects an object whose "keyNm" array names the columns, and whose other keys are tree
     * names, each mapping to an array of rows that line up with keyNm. With keyNm
     * ["nodeid","nodename","parentnodeid"], the row ["4","Sales","1"] gives a node with id 4, name
     * Sales and parent 1. Unknown column names are ignored, and icantalk stays "1" unless a column
     * sets it.
     */
    private void parseJson(String dataMap) {
        allNodesMap = new HashMap<>();
        try {
            JSONObject jsonOBJ = new JSONObject(dataMap);
            JSONArray keyArr = jsonOBJ.getJSONArray("keyNm");
            Iterator<String> it = jsonOBJ.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (!key.equals("keyNm")) {
                    List<TreeModel> nodes = new ArrayList<>();
                    JSONArray arr = jsonOBJ.getJSONArray(key);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONArray childArr = arr.getJSONArray(i);
                        TreeModel treeNode = new TreeModel();
                        treeNode.setIcantalk("1");
                        for (int j = 0; j < keyArr.length(); j++) {
                            if ("bytalkjid".equals(keyArr.get(j))) {
                                treeNode.setBytalkjid(childArr.getString(j));
                            } else if ("isparent".equals(keyArr.get(j))) {
                                // isparent is normalized to "true" or "false": those two words are
                                // kept, "1" becomes "true", and any other value, such as "0",
                                // becomes "false".
                                if ("false".equals(childArr.getString(j).trim()) ||
                                        "true".equals(childArr.getString(j).trim())) {
                                    treeNode.setIsparent(childArr.getString(j).trim());
                                } else {
                                    String value = "1".equals(childArr.getString(j).trim()) ? "true" : "false";
                                    treeNode.setIsparent(value);
                                }
                            } else if ("nodeid".equals(keyArr.get(j))) {
                                treeNode.setNodeid(childArr.getString(j));
                            } else if ("nodename".equals(keyArr.get(j))) {
                                treeNode.setNodename(childArr.getString(j));
                            } else if ("parentnodeid".equals(keyArr.get(j))) {
                                treeNode.setParentnodeid(childArr.getString(j));
                            } else if ("icantalk".equals(keyArr.get(j))) {
                                treeNode.setIcantalk(childArr.getString(j));
                            }
                        }
                        // The path starts as the node's own id. IQTree.treeNodePath later
                        // prepends its ancestors.
                        treeNode.setNodepath(treeNode.getNodeid());
                        nodes.add(treeNode);

                    }
                    allNodesMap.put(key, nodes);
                }
            }

            // Both values are read once and applied to every tree in this parse.
            String domain = "@" + SharePreferenceParamsManager.getInstance().getServiceDomain();
            String serverVersion = String.valueOf(SharePreferenceParamsManager.getInstance().getTreeServerVersion());
            Set<String> keys = allNodesMap.keySet();
            Iterator<String> treeNameIterator = keys.iterator();
            // Makes the delete of the owner's old rows run at most once per parse, not once per
            // tree, so a reply holding several trees keeps all of them.
            boolean ownerRowsDeleted = false;
            while (treeNameIterator.hasNext()) {
                String treeName = treeNameIterator.next();
                List<TreeModel> treeNodes = allNodesMap.get(treeName);
                // Nodes are sorted by numeric nodeid before paths are built. IQTree.treeNodePath
                // walks up the parents, so 1 (parent 0), 4 (parent 1) and 9 (parent 4) give "1",
                // "1,4" and "1,4,9". A non-numeric nodeid throws here and ends the whole parse.
                Collections.sort(treeNodes, new Comparator<TreeModel>() {
                    @Override
                    public int compare(TreeModel g1, TreeModel g2) {
                        int currentID = Integer.parseInt(g1.getNodeid());
                        int compareID = Integer.parseInt(g2.getNodeid());
                        return currentID > compareID ? 1 : currentID == compareID ? 0 : -1;
                    }
                });
                for (TreeModel treeNode : treeNodes) {
                    // A bare JID gets the service domain appended, so "u1" becomes "u1@" plus the
                    // domain. Empty or missing JIDs are left unchanged.
                    if (treeNode.getBytalkjid() != null && !"".equals(treeNode.getBytalkjid())) {
                        treeNode.setBytalkjid(treeNode.getBytalkjid() + domain);
                    }
                    // Each call receives the whole sorted list, so a node's ancestors can be found
                    // among its siblings in the same tree.
                    IQTree.treeNodePath(treeNode, treeNodes);
                }
                Cn2Spell cn2Spell = new Cn2Spell();
                String ownJID = AccountManager.getInstance().getSelfJID();
                for (int i = 0; i < treeNodes.size(); i++) {
                    TreeModel treeNode = treeNodes.get(i);
                    // A trailing comma is stored, so "1,4,9" becomes "1,4,9,". The level drops
                    // that comma, splits into 3 parts and subtracts one, giving 2, while a root
                    // "1" gets level 0.
                    String nodePath = treeNode.getNodepath() + ",";
                    treeNode.setNodepath(nodePath);
                    treeNode.setLevel(nodePath.substring(0, nodePath.length() - 1).split(",").length - 1);
                    treeNode.setId((long) UUID.randomUUID().hashCode());
                    // Owner, tree name and version tag each row, so rows can later be selected or
                    // deleted per user and per tree.
                    treeNode.setOwnerJID(ownJID);
                    treeNode.setTreeName(treeName);
                    treeNode.setVersion(serverVersion);
                    String nodeName = treeNode.getNodename();
                    // Only non-parent nodes with a name get pinyin codes for search, and parent
                    // nodes get empty strings. keyNm must include isparent, because getIsparent()
                    // is dereferenced here.
                    if (!TextUtils.isEmpty(nodeName) && !treeNode.getIsparent().equals("true")) {
                        String spell = cn2Spell.converterToSpell(nodeName);
                        String spellWithCn = cn2Spell.cn2spellWithCN(nodeName);
                        treeNode.setPyCode(spell);
                        treeNode.setSearchKey(spellWithCn);
                    } else {
                        treeNode.setPyCode("");
                        treeNode.setSearchKey("");
                    }
                    LZL.i("<%s><%s><%s>", treeNode.getNodename(), treeNode.getNodepath(), treeNode.getLevel());
                }
                // Every stored tree row for the current owner is deleted before the first tree's
                // nodes are inserted in one transaction.
                if (!ownerRowsDeleted) {
                    TreeModelDaoImpl.delete(new Property[]{TreeModelDao.Properties.OwnerJID},
                            new String[]{AccountManager.getInstance().getSelfJID()});
                    ownerRowsDeleted = true;
                }
                // Each tree's nodes are inserted in their own transaction after the one-time
                // delete.
                GreenDaoHelper.getInstance().treeDao.insertInTx(treeNodes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver only touches tv_state while
        // the fragment is resumed.
        getActivity().registerReceiver(connectReceiver, connectReceiver.createIntentFilter());

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(connectReceiver);
    }

    /**
     * Maps four broadcast actions to the connection banner in tv_state or to a list reload.
     */
    public class ConnectReceiver extends BroadcastReceiver {
        public IntentFilter createIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("treeLoadSuccess");
            filter.addAction("unconnected");
            filter.addAction("connected");
            filter.addAction(Constant.AC_NET_CHANGED);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A lost connection shows the "not connected" banner and asks ConnectionManager to
            // reconnect. A network-change broadcast only shows the banner, and "connected" hides
            // it.
            if ("unconnected".equals(action)) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("未连接");
                ConnectionManager.getInstance().reconnect();
            } else if ("connected".equals(action)) {
                tv_state.setVisibility(View.GONE);
            } else if (action.equals(Constant.AC_NET_CHANGED)) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("未连接");
            } else if ("treeLoadSuccess".equals(action)) {
                // Unlike loadTree, this does not destroy the loader first, so LoaderManager keeps
                // the existing loader and only swaps in new callbacks.
                initFriendLoad();
            }
        }
    }

    /**
     * An empty result starts both network syncs, while a non-empty one feeds the same list to both
     * adapters and hides the loading overlay. The footer count is updated in either case, for
     * example "0" when nothing is stored yet.
     */
    private void initFriendLoad() {
        getLoaderManager().initLoader(FriendsListLoader.ID, null, new LoaderManager.LoaderCallbacks<List<TreeModel>>() {
            @Override
            public Loader<List<TreeModel>> onCreateLoader(int id, Bundle args) {
                return new FriendsListLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<List<TreeModel>> loader, List<TreeModel> data) {
                if (data.size() == 0) {
                    loadTree();
                    loadGroup();
                } else {
                    friendListAdapter.setDatas(data);
                    friendListSearchAdapter.setDatas(data);
                    uiHelper.hiddenloading();
                    friendListAdapter.notifyDataSetChanged();
                    friendListSearchAdapter.notifyDataSetChanged();
                }
                tv_friendcount.setText(String.format(getResources().getString(R.string.friend_count),
                        data.size()));
            }

            @Override
            public void onLoaderReset(Loader<List<TreeModel>> loader) {

            }

        });
    }

    private void initListViewHeadView() {
        if (view_contacts_head == null) {
            // The header is added only once. initViews calls this before setAdapter, as older
            // ListView versions require.
            view_contacts_head = LayoutInflater.from(getActivity()).inflate(R.layout.view_contacts_head, null);
            lv_contacts.addHeaderView(view_contacts_head);
        }
    }

    /**
     * The footer is a 40dp white TextView built in code, which shows the contact count set in
     * onLoadFinished. The null check keeps it from being added twice.
     */
    private void initListViewFootView() {
        if (tv_friendcount == null) {
            tv_friendcount = new TextView(getActivity());
            tv_friendcount.setGravity(Gravity.CENTER);
            tv_friendcount.setHeight(ImageUtil.dip2px(40));
            tv_friendcount.setBackgroundColor(getResources().getColor(android.R.color.white));
            tv_friendcount.setTextColor(getResources().getColor(R.color.theme_textcolor_dark));
            lv_contacts.addFooterView(tv_friendcount);
        }
    }

    private void findViews() {
        view_search = (FrameLayout) mRootView.findViewById(R.id.view_search);
        et_search = (EditText) mRootView.findViewById(R.id.et_search);
        iv_clear = (ImageView) mRootView.findViewById(R.id.iv_clear);
        lv_contacts = (PinnedSectionListView) mRootView.findViewById(R.id.lv_contacts);
        lv_search = (ListView) mRootView.findViewById(R.id.lv_search);
        sidebar = (SideBar) mRootView.findViewById(R.id.sidebar);
        tv_state = (TextView) mRootView.findViewById(R.id.tv_state);
    }

    private void initViews() {
        // UIHelper is attached to the hosting activity. Its loading overlay is hidden when data
        // arrives, and again in onDestroyView and onDestroy.
        uiHelper = UIHelper.attach(getActivity());
        initListViewHeadView();
        initListViewFootView();
        friendsListLoader = new FriendsListLoader(getActivity());
        friendListAdapter = new FriendListAdapter(lv_contacts);
        lv_contacts.setAdapter(friendListAdapter);
        lv_contacts.setShadowVisible(false);
        // Links the index sidebar to the pinned list so the sidebar can move the list.
        sidebar.setListView(lv_contacts);
        friendListSearchAdapter = new FriendListSearchAdapter(lv_search);
        lv_search.setAdapter(friendListSearchAdapter);
    }

    private void setListeners() {
        mRootView.findViewById(R.id.ll_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GroupListActivity.createIntent(getActivity());
                startActivity(intent);
            }
        });
        mRootView.findViewById(R.id.ll_organization).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupTreeActivity.class);
                startActivity(intent);
            }
        });
        //edit
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text filters the search adapter and shows the search list in place of the
                // pinned list and sidebar. Empty text restores the pinned list, which is how the
                // clear button's setText("") also returns to it.
                if (s.length() > 0) {
                    friendListSearchAdapter.getFilter().filter(s);
                    sidebar.setVisibility(View.GONE);
                    lv_contacts.setVisibility(View.GONE);
                    lv_search.setVisibility(View.VISIBLE);
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    sidebar.setVisibility(View.VISIBLE);
                    lv_contacts.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // clear
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        // list item click (friend listview)
        lv_contacts.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // The header, the footer and any other rows that are not a
                // PinnedSectionListView.Item fail this check and are ignored.
                if (obj instanceof PinnedSectionListView.Item) {
                    PinnedSectionListView.Item<TreeModel> item = (PinnedSectionListView.Item<TreeModel>) obj;
                    TreeModel c = item.data;
                    // A chat opens only for nodes whose JID differs from the user's own, so
                    // tapping oneself does nothing.
                    if (c != null && !c.getBytalkjid().equals(AccountManager.getInstance()
                            .getSelfJID())) {
                        startActivity(ChatActivity.createIntent(getActivity(),
                                new Contact(c.getBytalkjid(), c.getNodename()), "1"));
                    }
                }
            }
        });
        // friend search listview
        lv_search.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // The search adapter's rows are TreeModel objects themselves, not wrapped Items,
                // so this list checks for TreeModel.
                if (obj instanceof TreeModel) {
                    TreeModel treeModel = (TreeModel) obj;
                    if (treeModel != null &&
                            !treeModel.getBytalkjid()
                            .equals(AccountManager.getInstance()
                            .getSelfJID())) {
                        startActivity(ChatActivity.createIntent(
                        getActivity(), new Contact(treeModel.getBytalkjid(), treeModel
                        .getNodename()), "1"
                                )
                        );
                    }
                }
            }
        });

        // Hides the soft keyboard when the list is touched. Returning false leaves the touch to
        // the list, so scrolling and item clicks still work.
        lv_contacts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                com.obtelor.android.project.readKids.utils.ViewUtils.hiddenKeyBoard(getActivity());
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uiHelper != null) {
            uiHelper.hiddenloading();
        }
    }
}
