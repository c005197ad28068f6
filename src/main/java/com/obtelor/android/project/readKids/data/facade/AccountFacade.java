/*
 * Sends a synchronous password-change request for an account and parses the JSON reply. The base
 * URL is resolved once in the constructor from the server part of the current login name. The call
 * then posts the form parameters to that URL plus the update action and parses the reply with
 * Gson.
 */
package com.obtelor.android.project.readKids.data.facade;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.obtelor.android.project.readKids.data.URLHelper;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonBean;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.util.StringUtils;

public class AccountFacade {

	private static final String PASSWORD = "password";
	private static final String BYTALKJID = "bytalkjid";
	private static final String LOGINPWD = "loginpwd";
	private static final String URL_UPDATE_PASSWORD = URLHelper.ACTION_ACCOUNT_UPDATE_PASSWORD;


	/**
	 * Fixed at construction, so a facade built before a login change keeps posting to the old
	 * server.
	 */
	private String webUrl;
	public AccountFacade(){
		//创建时加载一次服务器地址
		webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
	}

	/**
	 * 修改密码
	 * 
	 * @param jid
	 * @param password
	 * @param oldPassword
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public BaseJsonData<?> updateAccountPassword(String jid, String password, String oldPassword)
			throws InterruptedException, ExecutionException, TimeoutException {
		// Keys must match the server's form fields: bytalkjid is the account, password is the new
		// value and loginpwd is the old one.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(BYTALKJID, jid);
		params.put(PASSWORD, password);
		params.put(LOGINPWD, oldPassword);
		// Blocks the calling thread until the reply arrives, so this must not run on the UI
		// thread.
		String result = HttpUtils.getInstance().syncPost(webUrl	+ URL_UPDATE_PASSWORD, params, true);
		Gson gson = new Gson();
		// Parsing against the raw class drops the List<AssociateAccountJsonBean> type argument, so
		// any generic payload comes back in Gson's default map and list form. Gson returns null
		// for a null reply and throws JsonSyntaxException on malformed JSON.
		BaseJsonData<List<AssociateAccountJsonBean>> jsonData = gson.fromJson(
				result, BaseJsonData.class);
		return jsonData;
	}
}
