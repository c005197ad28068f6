/*
 * Single callback telling the parent controller whether its update succeeded.
 */
package com.braratia.timevalley.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

public interface WriteDiaryFragmentListener extends ControllerListener{
	/**信号告诉父控制器已更新结果*/
	void onUpdated(boolean isSuccess);
}
