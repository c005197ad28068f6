/*
 * Fetches one watch's configuration. The caller sets the serial number and device type through the
 * chained with-methods. run passes them to SercuityApi.getWatchConfig and returns the response
 * data only when its status is the string "true". An exception, a null response or any other
 * status gives null.
 */
package com.android.wellchat.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.wellchat.api.SercuityApi;
import com.android.wellchat.bean.DataJson;
import com.android.wellchat.bean.WatchConfigJsonBean;

public abstract class GetSercurityWatchConfigTask extends	SafeAsyncTask<Object, Object, WatchConfigJsonBean> {
	
	private String serialNumber;
	private String deviceType;

	@Override
	protected WatchConfigJsonBean run(Object... params) {
		SercuityApi mSercuityApi = new SercuityApi();

		DataJson<WatchConfigJsonBean> result = null;
		try {
			result = mSercuityApi.getWatchConfig(serialNumber, deviceType);

		} catch (Exception e) {
			// The exception is only printed and result stays null, so run returns null.
			e.printStackTrace();
		}
		if (result != null && "true".equals(result.getStatus())) {
			return result.getData();
		}
		return null;
	}

	public GetSercurityWatchConfigTask withSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}

	public GetSercurityWatchConfigTask withDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}
}
