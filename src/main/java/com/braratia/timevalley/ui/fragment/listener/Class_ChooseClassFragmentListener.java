/*
 * Callbacks a controller uses to report a class-list fetch: when it starts, when it finishes, and
 * success with the ClassInfoJsonData entries.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.data.bean.ClassInfoJsonData;

import java.util.List;

public interface Class_ChooseClassFragmentListener extends ControllerListener{
	/**
	 * 获取列表开始
	 */
	void onGetClassListStart();
	/**
	 * 获取列表结束
	 */
	void onGetClassListFinished();
	
	/**
	 * 获取列表成功
	 */
	void onGetClassListSuccess(List<ClassInfoJsonData> classInfoJsonDatas);
}
