/*
 * Provides a blocking client for watch-related web calls. Each method puts its arguments into a
 * form map under fixed keys and posts it synchronously through HttpUtils. It then parses the JSON
 * reply with Gson into a typed wrapper, so the calling thread waits for the reply. Watch list and
 * registration calls go to webUrl, which is fixed when the object is built. Config calls instead
 * read the security server address from preferences on every call.
 */
package com.android.wellchat.api;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.bean.DataJson;
import com.android.wellchat.bean.StudentWatchListJsonBean;
import com.android.wellchat.bean.WatchConfigJsonBean;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.util.StringUtils;

public class SercuityApi {
	/**
	 * These path strings equal URLHelper's ACTION constants, but they are separate copies, so
	 * changing one does not change the other.
	 */
	private static final String URL_SERCURITY_GETWATCHLIST = "mobileWatchUserAction!getStudentWatchList";
	private static final String URL_SERCURITY_REGISTERWATCH = "getWatchUserList!registerWatch";
	private static final String URL_SERCURITY_REREGISTERWATCH = "getWatchUserList!reRegisterWatch";
	private static final String URL_SERCURITY_GETWATCHCONFIG = "getManyPhoneConfig";
	private static final String URL_SERCURITY_SETMANYPHONECONFIG = "setManyPhoneConfig";
	private static final String BYTALKJID = "bytalkjid";
	private static final String SERIALNUMBER = "serialNumber";
	private static final String TELEPHONENO = "telephoneno";
	private static final String NICKNAME = "nickname";
	private static final String USERID = "userid";
	private static final String WATCHID = "watchid";
	private static final String WATCHTYPE = "watchtype";
	private static final String DEVICETYPE = "deviceType";
	private static final String BUTTONNO1 = "buttonNo1";
	private static final String BUTTONNO2 = "buttonNo2";
	private static final String SOSNO = "sosNo";
	private static final String LISTENNO = "listenNo";
	private static final String JID = "jid";

	private String webUrl;

	/**
	 * webUrl comes from the stored web URL for the server part of the login name. Smack's
	 * parseServer takes that part from a user@host/resource address. Since it is read only here, a
	 * new instance is needed after the login changes.
	 */
	public SercuityApi() {
		webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance()
						.getLoginName()));
	}

	public BaseJsonData<StudentWatchListJsonBean> getWatchList(String bytalkjid)
			throws InterruptedException, ExecutionException, TimeoutException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(BYTALKJID, bytalkjid);
		// getWatchList, registerWatch and reRegisterWatch pass true as a third argument.
		// getWatchConfig, bindwatch and setWatchConfig use the two-argument overload.
		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_SERCURITY_GETWATCHLIST, params, true);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
		// StudentWatchListJsonBean items rather than generic maps. An empty reply makes Gson
		// return null.
		BaseJsonData<StudentWatchListJsonBean> jsondata = gson.fromJson(
				result,new TypeToken<BaseJsonData<StudentWatchListJsonBean>>() {}.getType());
		return jsondata;
	}
	
	public DataJson<WatchConfigJsonBean> getWatchConfig(String serialNumber, String deviceType)
			throws InterruptedException, ExecutionException, TimeoutException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERIALNUMBER, serialNumber);
		params.put(DEVICETYPE, deviceType);
		// Reads the security server address on each call, so a changed preference takes effect on
		// the next call without a new instance.
		String iSercuityApiUrl = SharePreferenceParamsManager.getInstance().getSecurityhttpserver();

		String result = HttpUtils.getInstance().syncPost(
				iSercuityApiUrl + URL_SERCURITY_GETWATCHCONFIG, params);
		Gson gson = new Gson();
		DataJson<WatchConfigJsonBean> jsondata = gson.fromJson(
				result, new TypeToken<DataJson<WatchConfigJsonBean>>() {}.getType());
		return jsondata;
		
	}
	
	public BaseJsonData<?> bindwatch(String serialNumber, String telephoneno,
			String nickname, String userid,String bytalkjid)
			throws InterruptedException, ExecutionException, TimeoutException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERIALNUMBER, serialNumber);
		params.put(TELEPHONENO, telephoneno);
		params.put(NICKNAME, nickname);
		params.put(USERID, userid);
		// Sends the chat id under "jid". registerWatch posts to the same registerWatch path but
		// uses the "bytalkjid" key and adds watchtype.
		params.put(JID, bytalkjid);

		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_SERCURITY_REGISTERWATCH, params);
		Gson gson = new Gson();
		BaseJsonData<?> jsondata = gson.fromJson(
				result, new TypeToken<BaseJsonData<?>>() {}.getType());
		return jsondata;
	}

	public BaseJsonData<?> registerWatch(String serialNumber,
			String telephoneno, String nickname, String userid, String jid,String watchtype)
			throws InterruptedException, ExecutionException, TimeoutException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERIALNUMBER, serialNumber);
		params.put(TELEPHONENO, telephoneno);
		params.put(NICKNAME, nickname);
		params.put(USERID, userid);
		params.put(BYTALKJID, jid);
		params.put(WATCHTYPE, watchtype);
		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_SERCURITY_REGISTERWATCH, params, true);
		Gson gson = new Gson();
		BaseJsonData<?> jsondata = gson.fromJson(
				result, new TypeToken<BaseJsonData<?>>() {}.getType());
		return jsondata;
	}

	public BaseJsonData<?> reRegisterWatch(String serialNumber,
			String telephoneno, String nickname, String userid, String jid,String watchid,String watchtype)
			throws InterruptedException, ExecutionException, TimeoutException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERIALNUMBER, serialNumber);
		params.put(TELEPHONENO, telephoneno);
		params.put(NICKNAME, nickname);
		params.put(USERID, userid);
		params.put(BYTALKJID, jid);
		// Sends the same fields as registerWatch plus watchid, and posts them to the
		// reRegisterWatch path instead.
		params.put(WATCHID, watchid);
		params.put(WATCHTYPE, watchtype);
		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_SERCURITY_REREGISTERWATCH, params, true);
		Gson gson = new Gson();
		BaseJsonData<?> jsondata = gson.fromJson(
				result, new TypeToken<BaseJsonData<?>>() {}.getType());
		return jsondata;
	}
	
	public BaseJsonData<?> setWatchConfig(String serialNumber, String deviceType,
			String buttonNo1, String buttonNo2,
			String sosNo, String listenNo)
			throws InterruptedException, ExecutionException, TimeoutException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERIALNUMBER, serialNumber);
		params.put(DEVICETYPE, deviceType);
		params.put(BUTTONNO1, buttonNo1);
		params.put(BUTTONNO2, buttonNo2);
		params.put(SOSNO, sosNo);
		params.put(LISTENNO, listenNo);
		String iSercuityApiUrl = SharePreferenceParamsManager.getInstance().getSecurityhttpserver();

		String result = HttpUtils.getInstance().syncPost(
				iSercuityApiUrl + URL_SERCURITY_SETMANYPHONECONFIG, params);
		Gson gson = new Gson();
		BaseJsonData<?> jsondata = gson.fromJson(
				result, new TypeToken<BaseJsonData<?>>() {}.getType());
		return jsondata;
		
	}
}
