/*
 * Callbacks for loading a group tree's parent nodes: one when loading starts, one carrying the
 * loaded nodes on success, one on failure, and one when loading finishes.
 */
package com.android.wellchat.ui.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.obtelor.android.project.readKids.db.model.TreeModel;

import java.util.List;

public interface GroupManagerTeacherActivityListener extends ControllerListener {

	void onGetGroupTreeStarted();

	void onGetGroupTreeFatherNodeSuccess(List<TreeModel> treeModels);

	void onGetGroupTreeFinished();

	void onGetGroupTreeFatherNodeFailed();

}
