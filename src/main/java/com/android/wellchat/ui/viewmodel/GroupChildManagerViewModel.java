/*
 * Pairs a TreeModel and a TreePeopleModel with three boolean flags, all exposed through plain
 * getters and setters that do no validation.
 */
package com.android.wellchat.ui.viewmodel;

import com.android.wellchat.bean.TreePeopleModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;

public class GroupChildManagerViewModel {
	
	/**
	 * All three flags start false, so an instance counts as neither newly added, deleted nor self
	 * until a setter marks it.
	 */
	private boolean isNewlyAdd;
	
	private boolean isDeleted;
	
	private boolean isSelf;
	
	/**
	 * Both model references start null and the setters accept null, so callers must check before
	 * dereferencing.
	 */
	private TreeModel treeModel;

	private TreePeopleModel treePeopleModel;

	public boolean isNewlyAdd() {
		return isNewlyAdd;
	}

	public void setNewlyAdd(boolean isNewlyAdd) {
		this.isNewlyAdd = isNewlyAdd;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public TreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(TreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public TreePeopleModel getTreePeopleModel() {
		return treePeopleModel;
	}

	public void setTreePeopleModel(TreePeopleModel treePeopleModel) {
		this.treePeopleModel = treePeopleModel;
	}

}
