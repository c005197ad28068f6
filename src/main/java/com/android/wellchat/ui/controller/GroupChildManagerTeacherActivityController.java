/*
 * Tracks pending membership edits for a group tree node. initData loads the node's current leaf
 * children into view models. handleAddPeople and handleDeletePeople record session changes in two
 * lists and report their sizes to the activity. A person both added and deleted in the same
 * session cancels out instead of being queued for removal. The lists survive re-creation as JSON
 * in the state bundle, which recoverData turns back into lists.
 */
package com.android.wellchat.ui.controller;

import android.os.Bundle;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.wellchat.bean.TreePeopleModel;
import com.android.wellchat.ui.activity.GroupChildManagerTeacherActivity;
import com.android.wellchat.ui.adapter.GroupManagerChildAdapter;
import com.android.wellchat.ui.viewmodel.GroupChildManagerViewModel;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupChildManagerTeacherActivityController extends
		BaseController<GroupChildManagerTeacherActivity> {

	/**
	 * Bundle keys under which the two pending lists are stored as JSON strings.
	 */
	private static final String ADDLIST = "ADDLIST";
	private static final String REMOVELIST = "REMOVELIST";
	// 真正需要的addList和removeList
	private final List<GroupChildManagerViewModel> realNeedRemoveList = new ArrayList<>();
	/**
	 * People added this session who are not yet removed again; List.remove(Object) drops the first
	 * element equal to its argument.
	 */
	private final List<TreePeopleModel> realNeedAddList = new ArrayList<>();
	
	public GroupChildManagerTeacherActivityController(
			GroupChildManagerTeacherActivity context) {
		super(context);
	}

	/**
	 * Parsed entries are appended to whatever the lists already hold; with a null bundle nothing
	 * changes.
	 */
	public  void recoverData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Gson gson = new Gson();
			String addJson = savedInstanceState.getString(ADDLIST);
			String removeJson = savedInstanceState.getString(REMOVELIST);
			// The TypeToken keeps the generic element type, so Gson builds TreePeopleModel and
			// view model objects rather than generic maps.
			List<TreePeopleModel> addList = gson.fromJson(addJson,
					new TypeToken<List<TreePeopleModel>>() {
					}.getType());
			List<GroupChildManagerViewModel> removeList = gson.fromJson(
					removeJson, new TypeToken<List<GroupChildManagerViewModel>>() {
					}.getType());
			realNeedAddList.addAll(addList);
			realNeedRemoveList.addAll(removeList);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Gson gson = new Gson();
		// Empty lists serialize as "[]", so both keys are always present in the saved state.
		String addJson = gson.toJson(realNeedAddList);
		String removeJson = gson.toJson(realNeedRemoveList);
		outState.putString(ADDLIST, addJson);
		outState.putString(REMOVELIST, removeJson);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Gson gson = new Gson();
		String addJson = gson.toJson(realNeedAddList);
		String removeJson = gson.toJson(realNeedRemoveList);
		savedInstanceState.putString(ADDLIST, addJson);
		savedInstanceState.putString(REMOVELIST, removeJson);
	}

	public void initData(String treeNodeID) {
		String selfJID = AccountManager.getInstance().getSelfJID();
		// Selects rows owned by the current user whose parent is treeNodeID and whose Isparent
		// column matches "false", that is, the node's leaf children.
		List<TreeModel> treeModelList = TreeModelDaoImpl.query(
				new Property[] { TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Parentnodeid,
						TreeModelDao.Properties.Isparent },
				new String[] { selfJID, treeNodeID, "false" });
		ArrayList<GroupChildManagerViewModel> viewModelList = new ArrayList<>(
				treeModelList.size());
		for (int i = 0; i < treeModelList.size(); i++) {
			GroupChildManagerViewModel childManagerViewModel = new GroupChildManagerViewModel();
			childManagerViewModel.setDeleted(false);
			childManagerViewModel.setNewlyAdd(false);
			childManagerViewModel.setTreeModel(treeModelList.get(i));
			// Marks the row for the current user by comparing its talk jid with the user's own
			// jid.
			childManagerViewModel.setSelf(selfJID.equals(treeModelList.get(i)
					.getBytalkjid()));
			viewModelList.add(childManagerViewModel);
		}
		// Only the displayed list is rebuilt here; the pending add and remove lists are left as
		// they are.
		mContext.onInitDataFinished(viewModelList);
	}

	/**
	 * 处理移除掉了的人
	 * 
	 * @param groupManagerChildAdapter
	 */
	public void handleDeletePeople(
			GroupManagerChildAdapter groupManagerChildAdapter) {
		List<GroupChildManagerViewModel> treeModelList = groupManagerChildAdapter
				.getData();
		List<GroupChildManagerViewModel> needRemoveList = new ArrayList<>();
		int size = treeModelList.size();
		// The size is read once and nothing is removed inside the loop; removal waits for
		// removeAll, so indexes stay valid.
		for (int i = 0; i < size; i++) {
			GroupChildManagerViewModel groupChildManagerViewModel = treeModelList
					.get(i);
			if (groupChildManagerViewModel.isDeleted()) {
				// 真正移除界面列表
				needRemoveList.add(groupChildManagerViewModel);
				// 需要判断是否是本次列表打开后是否有人刚加进来后被删除，是的话就跳过，不的话需要放入到真正需要删除的列表
				if (!groupChildManagerViewModel.isNewlyAdd()) {
					realNeedRemoveList.add(groupChildManagerViewModel);
				} else {
					// 是本次刚加进来的，需要从真正新增的列表中删除
					realNeedAddList.remove(groupChildManagerViewModel
							.getTreePeopleModel());
				}
			}
		}
		// 从列表中真正移除要删除的人
		groupManagerChildAdapter.removeAll(needRemoveList);
		// The activity receives the pending add and remove counts after each sweep.
		mContext.onDataListChanged(realNeedAddList.size(),
				realNeedRemoveList.size());
	}

	/**
	 * 处理新增加的人
	 * 
	 * @param groupManagerChildAdapter
	 * @param treePeopleModel
	 */
	public void handleAddPeople(
			GroupManagerChildAdapter groupManagerChildAdapter,
			TreePeopleModel treePeopleModel) {
		GroupChildManagerViewModel childManagerViewModel = new GroupChildManagerViewModel();
		childManagerViewModel.setDeleted(false);
		childManagerViewModel.setNewlyAdd(true);
		childManagerViewModel.setSelf(false);
		TreeModel treeModel = new TreeModel();
		// Without a TreePeopleModel, a random UUID serves as the display name, but the null
		// argument is still appended to realNeedAddList.
		treeModel
				.setNodename(treePeopleModel != null ? treePeopleModel.getName()
						: UUID.randomUUID().toString());
		childManagerViewModel.setTreeModel(treeModel);
		childManagerViewModel.setTreePeopleModel(treePeopleModel);
		// Index 0 puts the new person at the top of the visible list.
		groupManagerChildAdapter.addItem(0, childManagerViewModel);
		realNeedAddList.add(treePeopleModel);
		mContext.onDataListChanged(realNeedAddList.size(),
				realNeedRemoveList.size());
	}
}
