// Stand-in for Tencent XG push, which can't be had here (see XGPushManager): result of a push
// registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	/**
	 * @param data the device token
	 */
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
