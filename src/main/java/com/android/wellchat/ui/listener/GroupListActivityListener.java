package com.android.wellchat.ui.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.obtelor.android.project.readKids.db.model.GroupModel;

import java.util.List;

/**
 * Description: GroupListActivity的监听器
 *
 */
public interface GroupListActivityListener extends ControllerListener{
	/**
	 * 获取数据开始
	 */
	void onGetGroupListBeginning();

	/**
	 * 获取数据结束
	 */
	void onGetGroupListFinish();

	/**
	 * 获取数据成功
	 *
	 * @param GroupModel(实体类型)
	 */
	void onGetGroupListSuccess(List<GroupModel> GroupModel);
}
