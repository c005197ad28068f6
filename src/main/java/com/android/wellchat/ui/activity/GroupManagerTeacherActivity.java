/*
 * Shows a tree of group nodes on the teacher management screen. initView attaches the loading
 * helper and asks the controller for the top-level nodes; the controller reports back through the
 * listener callbacks, showing the loading indicator between the started and finished calls. On
 * success, the node list is built into an in-memory tree and bound to the TreeViewList through
 * GroupManagerAdapter. Because uiHelper is set in initView, the started and finished callbacks
 * depend on initView having run first.
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.adapter.GroupManagerAdapter;
import com.android.wellchat.ui.controller.GroupManagerTeacherActivityController;
import com.android.wellchat.ui.listener.GroupManagerTeacherActivityListener;
import com.obtelor.android.project.readKids.db.model.TreeModel;

import java.util.List;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class GroupManagerTeacherActivity extends BaseSherlockActivity implements GroupManagerTeacherActivityListener {
    private TreeViewList treeview_groups;

    private GroupManagerAdapter treeViewAdapter;

    private UIHelper uiHelper;

    @Override
    protected GroupManagerTeacherActivityController getController() {
        return (GroupManagerTeacherActivityController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_groupmanager_teacher;
    }

    @Override
    protected void findViews() {
        getSupportActionBar().setTitle(R.string.teacher_manager);
        treeview_groups = (TreeViewList) findViewById(R.id.treeview_groups);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        uiHelper = UIHelper.attach(this);
        getController().getGroupTreeFatherNodes();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onEvent(BaseEvent event) {

    }

    /**
     * init treeView
     */
    private void initTreeView(List<TreeModel> list) {
        // Tracks the deepest node level seen; it stays 0 for an empty list.
        int maxLv = 0;
        final TreeStateManager<TreeModel> treeStateManager = new InMemoryTreeStateManager<TreeModel>();
        final TreeBuilder<TreeModel> treeBuilder = new TreeBuilder<TreeModel>(treeStateManager);
        TreeModel gt = null;
        for (int i = 0; i < list.size(); i++) {
            gt = list.get(i);
            // Nodes are added one by one in list order at their own level, so the order of the
            // list decides which node becomes whose child.
            treeBuilder.sequentiallyAddNextNode(gt, gt.getLevel());
            if (gt.getLevel() > maxLv) {
                maxLv = gt.getLevel();
            }
        }
        // Levels count from 0, so the level count is maxLv + 1: nodes at levels 0, 1 and 2 give
        // maxLv 2 and three levels, and an empty list gives one level.
        treeViewAdapter = new GroupManagerAdapter(this, treeStateManager, maxLv + 1,
                true);
        treeview_groups.setAdapter(treeViewAdapter);
    }
    @Override
    public void onGetGroupTreeStarted() {
        uiHelper.showloading();
    }

    @Override
    public void onGetGroupTreeFinished() {
        uiHelper.hiddenloading();
    }

    @Override
    public void onGetGroupTreeFatherNodeSuccess(List<TreeModel> treeModels) {
        initTreeView(treeModels);
    }

    @Override
    public void onGetGroupTreeFatherNodeFailed() {

    }
}
