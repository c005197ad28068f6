package com.braratia.votesdk.ui.activity.listener;

import com.android.lzdevstructrue.ui.ControllerListener;

/**
 * 发起投票页面的控制接口
 */
public interface CreateVoteActivityListener extends ControllerListener {

	/**开始上传**/
	void onVoteUploadStarting();
	/**投票上传成功通知**/
	void onVoteUploadSuccess();
	/**某个文件的进度**/
	void onVoteUploading(int fileIndex);
	/**上传失败**/
	void onVoteUploadFailed();

}
