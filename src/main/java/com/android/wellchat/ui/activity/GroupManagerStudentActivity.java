package com.android.wellchat.ui.activity;

import android.os.Bundle;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.adapter.GroupManagerAdapter;
import com.android.wellchat.ui.controller.GroupManagerStudentActivityController;
import com.android.wellchat.ui.listener.GroupManagerStudentActivityListener;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

/**
 * The class tree for managing students: the group nodes of the organisation tree with their
 * member counts. A class without sub-groups opens its member manager; other nodes fold and unfold.
 */
public class GroupManagerStudentActivity extends BaseSherlockActivity implements GroupManagerStudentActivityListener {
    private TreeViewList treeview_groups;

    @Override
    protected GroupManagerStudentActivityController getController() {
        return (GroupManagerStudentActivityController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_groupmanager_teacher;
    }

    @Override
    protected void findViews() {
        getSupportActionBar().setTitle(R.string.student_manager);
        treeview_groups = (TreeViewList) findViewById(R.id.treeview_groups);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String selfJID = AccountManager.getInstance().getSelfJID();
        List<TreeModel> nodes = TreeDBOperation.getAllFatherNodes();
        int maxLv = 0;
        TreeStateManager<TreeModel> treeStateManager = new InMemoryTreeStateManager<TreeModel>();
        TreeBuilder<TreeModel> treeBuilder = new TreeBuilder<TreeModel>(treeStateManager);
        for (TreeModel node : nodes) {
            // The adapter shows an arrow only on nodes that have members.
            node.setDirectChildren(TreeModelDaoImpl.query(
                    new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Isparent,
                            TreeModelDao.Properties.Parentnodeid},
                    new String[]{selfJID, "false", node.getNodeid()}));
            treeBuilder.sequentiallyAddNextNode(node, node.getLevel());
            maxLv = Math.max(maxLv, node.getLevel());
        }
        treeview_groups.setAdapter(new GroupManagerAdapter(this, treeStateManager, maxLv + 1, false));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onEvent(BaseEvent event) {
    }
}
