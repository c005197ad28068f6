/*
 * Single callback telling a diary detail screen whether deleting a memory event succeeded.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface DiaryDetailFragmentListener extends ControllerListener{
	/**是否删除成功*/
	void onDeleteMemoryEvent(boolean isSuccess);
}
