package com.android.wellchat.ui.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.android.wellchat.ui.viewmodel.GroupChildManagerViewModel;

import java.util.List;

/**
 * Description:GroupChildManagerTeacherActivity的监听器
 *
 */
public interface GroupChildManagerTeacherActivityListener extends ControllerListener{
	/**
	 * 当树的节点改变的时候通知界面改变
	 * 
	 * @param position
	 *            (位置)
	 * @param type
	 *            (类型)
	 */
	void onDataListChanged(int position, int type);

	/**
	 * 数据初始化完成
	 * 
	 * @param groupExpandableList
	 *            (二级列表数据源)
	 */
	void onInitDataFinished(List<GroupChildManagerViewModel> groupExpandableList);
}
