/*
 * Saves a watch's configuration. Callers set the serial number, device type, two button numbers,
 * an SOS number and a listen number through the chained with-methods. run sends all six to
 * SercuityApi.setWatchConfig and returns what ZHGUtils.checkJson makes of the response, passing
 * R.string.bind_watch_fail. Any field that is not set is sent as null.
 */
package com.android.wellchat.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.wellchat.R;
import com.android.wellchat.api.SercuityApi;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

public abstract class UpdateSercurityWatchConfigTask extends
		SafeAsyncTask<Object, Object, Boolean> {
	private String serialNumber, deviceType, buttonNo1, buttonNo2, sosNo,
			listenNo;

	@Override
	protected Boolean run(Object... params) {
		SercuityApi mSercuityApi = new SercuityApi();

		BaseJsonData<?> result = null;
		try {
			result = mSercuityApi.setWatchConfig(serialNumber, deviceType,
					buttonNo1, buttonNo2, sosNo, listenNo);

		} catch (Exception e) {
			// On an exception, result remains null and is still handed to checkJson, so failure
			// comes back as its return value instead of being thrown.
			e.printStackTrace();
		}
		return ZHGUtils.checkJson(result, R.string.bind_watch_fail);

	}

	public UpdateSercurityWatchConfigTask withSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}

	public UpdateSercurityWatchConfigTask withDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	public UpdateSercurityWatchConfigTask withButtonNo1(String buttonNo1) {
		this.buttonNo1 = buttonNo1;
		return this;
	}

	public UpdateSercurityWatchConfigTask withButtonNo2(String buttonNo2) {
		this.buttonNo2 = buttonNo2;
		return this;
	}

	public UpdateSercurityWatchConfigTask withSosNo(String sosNo) {
		this.sosNo = sosNo;
		return this;
	}

	public UpdateSercurityWatchConfigTask withListenNo(String listenNo) {
		this.listenNo = listenNo;
		return this;
	}

}
