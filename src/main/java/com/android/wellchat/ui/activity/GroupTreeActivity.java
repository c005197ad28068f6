/*
 * Shows the organization as an expandable tree and offers a search box that swaps the tree for a
 * filtered flat list. Tapping a search result opens a chat with that contact. initView and
 * setListener rely on the view fields that findViews fills in. The tree data arrives from
 * GroupTreeLoader, and initTreeView turns that flat, ordered list into the tree adapter.
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.adapter.GroupTreeSearchAdapter;
import com.android.wellchat.ui.adapter.TreeViewAdapter;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.controller.GroupTreeActivityController;
import com.android.wellchat.ui.listener.GroupTreeActivityListener;
import com.android.wellchat.ui.loader.GroupTreeLoader;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.List;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class GroupTreeActivity extends BaseSherlockActivity implements GroupTreeActivityListener {

    /**
     * Attached in initView; shows a loading indicator from the start of the load until
     * onLoadFinished hides it.
     */
    private UIHelper uiHelper;
    private ListView lv_searchlist;
    private EditText edit_search;
    private ImageButton iv_clear;
    private GroupTreeSearchAdapter searchAdapter;
    /**
     * Visible while the search box is empty; hidden in favour of lv_searchlist whenever the box
     * holds text.
     */
    private TreeViewList treeview_groups;
    private TreeViewAdapter treeViewAdapter;

    @Override
    protected int layoutId() {
        return R.layout.ac_grouptree;
    }

    @Override
    protected void findViews() {
        getSupportActionBar().setTitle(R.string.organization);
        treeview_groups = (TreeViewList) findViewById(R.id.treeview_groups);
        lv_searchlist = (ListView) findViewById(R.id.lv_searchlist);
        edit_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageButton) findViewById(R.id.iv_clear);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lv_searchlist.requestFocus();
        uiHelper = UIHelper.attach(this);
        searchAdapter = new GroupTreeSearchAdapter(lv_searchlist);
        lv_searchlist.setAdapter(searchAdapter);
        uiHelper.showloading();
        // LoaderManager reuses an existing loader with the same ID, so a recreated activity gets
        // the earlier result instead of starting a new load.
        getSupportLoaderManager().initLoader(GroupTreeLoader.ID, null, new LoaderManager.LoaderCallbacks<List<TreeModel>>(){

            @Override
            public Loader<List<TreeModel>> onCreateLoader(int id, Bundle bundle) {
                return new GroupTreeLoader(context);
            }

            @Override
            public void onLoadFinished(Loader<List<TreeModel>> loader, List<TreeModel> data) {
                // A null or empty result leaves the tree without an adapter, but the loading
                // indicator is hidden in every case.
                if (data != null && !data.isEmpty()) {
                    initTreeView(data);
                }
                uiHelper.hiddenloading();
            }

            @Override
            public void onLoaderReset(Loader<List<TreeModel>> loader) {
            }

        });
    }

    @Override
    protected void setListener() {
        lv_searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeModel treeModel = (TreeModel)parent.getItemAtPosition(position);
                // Selecting the row for the signed-in account itself does nothing; any other row
                // opens a chat built from that node's jid and name.
                if (!treeModel.getBytalkjid().equals(AccountManager.getInstance().getSelfJID())) {
                    startActivity(ChatActivity.createIntent(GroupTreeActivity.this, new Contact(treeModel.getBytalkjid(),
                            treeModel.getNodename()), "1"));
                }
            }
            
        });

        edit_search.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text hides the tree and shows the search list and clear button, then filters
                // the list; Filter.filter runs asynchronously, so results appear after this
                // returns.
                if (s.length() > 0) {
                    treeview_groups.setVisibility(View.GONE);
                    iv_clear.setVisibility(View.VISIBLE);
                    lv_searchlist.setVisibility(View.VISIBLE);
                    searchAdapter.getFilter().filter(s);
                } else {
                    treeview_groups.setVisibility(View.VISIBLE);
                    lv_searchlist.setVisibility(View.GONE);
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        iv_clear.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which restores the tree
                // view.
                edit_search.setText("");
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected GroupTreeActivityController getController() {
        return (GroupTreeActivityController)controller;
    }

    /**
     * The list order must encode the hierarchy: each node is added after the previous one at its
     * own level, so levels 0,1,1,0 give one root with two children followed by a second root. The
     * caller guarantees at least one node, which nodes.get(0) needs.
     */
    private void initTreeView(List<TreeModel> nodes) {
        int maxLevel = 0;
        TreeStateManager<TreeModel> treeStateManager = new InMemoryTreeStateManager<TreeModel>();
        final TreeBuilder<TreeModel> treeBuilder = new TreeBuilder<TreeModel>(treeStateManager);
        for (int i = 0; i < nodes.size(); i++) {
            TreeModel node = nodes.get(i);
            treeBuilder.sequentiallyAddNextNode(node, node.getLevel());
            if (node.getLevel() > maxLevel) {
                maxLevel = node.getLevel();
            }
        }
        // The adapter receives the number of levels rather than the deepest index: levels 0
        // through 2 give maxLevel 2 and pass 3.
        treeViewAdapter = new TreeViewAdapter(this, nodes.get(0).getTreeName(), treeStateManager, maxLevel + 1);
        treeview_groups.setAdapter(treeViewAdapter);
    }

    @Override
    public void onEvent(BaseEvent event) {
        
    }

}
