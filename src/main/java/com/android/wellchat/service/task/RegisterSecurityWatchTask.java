/*
 * Registers a watch for the signed-in account, or registers it again, and reports the outcome as a
 * Boolean. Callers fill the fields through the chained with-methods. run then uses isUpdate to
 * pick reRegisterWatch or registerWatch, and adds the part of the self JID that
 * StringUtils.parseName returns as an argument. The response goes to ZHGUtils.checkJson with
 * R.string.bind_watch_fail.
 */
package com.android.wellchat.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.wellchat.R;
import com.android.wellchat.api.SercuityApi;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import org.jivesoftware.smack.util.StringUtils;

public abstract class RegisterSecurityWatchTask extends
		SafeAsyncTask<Object, Object, Boolean> {
	/**
	 * Any field that is never set stays null and is passed to the API as null.
	 */
	private String serialNumber, telephoneno, nickname, userid, watchid,
			watchtype;
	/**
	 * Defaults to false, so registerWatch is called unless withIsUpdate(true) was used. Only the
	 * reRegisterWatch path sends watchid.
	 */
	private boolean isUpdate;

	@Override
	protected Boolean run(Object... params) {
		SercuityApi mSercuityApi = new SercuityApi();

		BaseJsonData<?> result = null;
		try {
			if (isUpdate)
				result = mSercuityApi.reRegisterWatch(serialNumber, telephoneno,
						nickname, userid,
						StringUtils.parseName(AccountManager.getInstance()
								.getSelfJID()), watchid, watchtype);
			else
				result = mSercuityApi.registerWatch(serialNumber, telephoneno,
						nickname, userid,
						StringUtils.parseName(AccountManager.getInstance()
								.getSelfJID()), watchtype);

		} catch (Exception e) {
			// The exception is only printed. result stays null, and checkJson still produces the
			// returned value.
			e.printStackTrace();
		}
		return ZHGUtils.checkJson(result, R.string.bind_watch_fail);

	}

	public RegisterSecurityWatchTask withWatchid(String watchid) {
		this.watchid = watchid;
		return this;
	}

	public RegisterSecurityWatchTask withSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}

	public RegisterSecurityWatchTask withTelephoneno(String telephoneno) {
		this.telephoneno = telephoneno;
		return this;
	}

	public RegisterSecurityWatchTask withNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public RegisterSecurityWatchTask withUserid(String userid) {
		this.userid = userid;
		return this;
	}

	public RegisterSecurityWatchTask withWatchtype(String watchtype) {
		this.watchtype = watchtype;
		return this;
	}

	public RegisterSecurityWatchTask withIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
		return this;
	}
}
