/*
 * Loads the group tree's parent nodes in the background and attaches each node's direct leaf
 * children before handing the list to the activity. The activity is told when the load starts,
 * succeeds, fails and finishes. One task field stops overlapping loads and lets onDestory cancel a
 * pending load.
 */
package com.android.wellchat.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.wellchat.ui.activity.GroupManagerTeacherActivity;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

public class GroupManagerTeacherActivityController extends
		BaseController<GroupManagerTeacherActivity> {

	private SafeAsyncTask<Object, Object, List<TreeModel>> getGroupTreeFatherNodesTask;

	public GroupManagerTeacherActivityController(
			GroupManagerTeacherActivity context) {
		super(context);
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Cancels any load still pending when the controller is torn down.
		SafeAsyncTask.cancelTask(getGroupTreeFatherNodesTask, true);
	}

	/**
	 * 获取群树的父结点
	 */
	public void getGroupTreeFatherNodes() {
		// A call made while a load is still running is ignored rather than starting a second task.
		if (!SafeAsyncTask.isRunning(getGroupTreeFatherNodesTask)) {
			getGroupTreeFatherNodesTask = new SafeAsyncTask<Object, Object,  List<TreeModel>>() {
				@Override
				public void onPreExecute() {
					mContext.onGetGroupTreeStarted();
				}

				@Override
				protected List<TreeModel> run(Object... params) {
					String selfJID = AccountManager.getInstance()
							.getSelfJID();
					List<TreeModel> treeFatherNodes = TreeDBOperation.getAllFatherNodes();
					for (TreeModel node : treeFatherNodes) {
						// Children are rows owned by the current user whose parent is this node
						// and whose Isparent column matches "false", so nested parent nodes are
						// left out.
						List<TreeModel> directChildren = TreeModelDaoImpl.query(
								new Property[] { TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Isparent,
										TreeModelDao.Properties.Parentnodeid },
								new String[] { selfJID, "false", node.getNodeid() });
						node.setDirectChildren(directChildren);
					}
					return treeFatherNodes;
				}

				@Override
				public void onSuccess(List<TreeModel> result) {
					mContext.onGetGroupTreeFatherNodeSuccess(result);
				}

				@Override
				public void onFailure(Exception e) {
					mContext.onGetGroupTreeFatherNodeFailed();
				}

				@Override
				public void onFinish() {
					mContext.onGetGroupTreeFinished();
				}
			};
			getGroupTreeFatherNodesTask.execute();
		}
	}
}
