/*
 * Wraps the add, delete and list requests for associate accounts. The constructor resolves the
 * base web URL once from the server part of the current login name. Each method builds a form map,
 * posts it synchronously to that URL plus one action path, and parses the string reply with Gson.
 * Each call blocks, so these methods must run off the UI thread. A null reply gives a null result,
 * and malformed JSON throws JsonSyntaxException.
 */
package com.obtelor.android.project.readKids.data.facade;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.obtelor.android.project.readKids.data.URLHelper;
import com.obtelor.android.project.readKids.data.bean.AddAssociateAccountResultJsonBean;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonList;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.util.StringUtils;

public class AssociateAccounDatatFacade {

	private static final String JID = "jid";
	private static final String LOGINJID = "loginjid";
	private static final String LOGINNAME = "loginname";
	private static final String DELETEJID = "deletejid";
	private static final String GROUPID = "groupid";
	private static final String LOGINPWD = "loginpwd";
	private static final String URL_GETACCOUNTS = URLHelper.ACTION_ASSOCIATEACCOUNT_GETLIST;
	private static final String URL_ADDACCOUNT = URLHelper.ACTION_ASSOCIATEACCOUNT_ADD;
	private static final String URL_DELETEACCOUNT = URLHelper.ACTION_ASSOCIATEACCOUNT_DELETE;
	
	/**
	 * Shared by all three calls and never refreshed, so after switching accounts a new instance is
	 * needed to reach the new server.
	 */
	private String webUrl;
	public AssociateAccounDatatFacade(){
		//创建时加载一次服务器地址
		webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
	}
	/**
	 * 添加子账号用户
	 * @param loginname 账户名
	 * @param groupId 子账号所在群
	 * @param loginJid 		要添加用户的jid
	 * @param loginpwd		要添加的用户登陆密码
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public AddAssociateAccountResultJsonBean addAssociateAccount(String loginname, String groupId,
			String loginJid,String loginpwd)
			throws InterruptedException, ExecutionException, TimeoutException {
		// Sends four fields: the account name, the group the new account joins, its jid and its
		// login password.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LOGINNAME, loginname);
		params.put(GROUPID, groupId);
		params.put(LOGINJID, loginJid);
		params.put(LOGINPWD, loginpwd);
		// The reply is expected as top-level JSON carrying the BaseJsonData fields plus jid.
		String result = HttpUtils.getInstance().syncPost(webUrl	+ URL_ADDACCOUNT, params);
		Gson gson = new Gson();
		
		// Parsed into the concrete subclass, so jid is filled without a TypeToken because the
		// subclass fixes the type argument to Void.
		AddAssociateAccountResultJsonBean jsonData = gson.fromJson(result,
				AddAssociateAccountResultJsonBean.class);
		return jsonData;
	}

	/**
	 * 删除子账号用户
	 * 
	 * @param deletejid 被删除的jid
	 * @param loginjid	父账号jid
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public BaseJsonData<?> deleteAssociateAccount(String deletejid,
			String loginjid) throws InterruptedException, ExecutionException,
			TimeoutException {
		// loginjid identifies the parent account and deletejid the account to remove; both keys
		// are always sent, even when a value is null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LOGINJID, loginjid);
		params.put(DELETEJID, deletejid);
		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_DELETEACCOUNT, params);
		Gson gson = new Gson();
		// Uses the raw class because only the status-style fields matter; any payload is left in
		// Gson's default form.
		BaseJsonData<?> jsonData = gson.fromJson(result, BaseJsonData.class);
		return jsonData;
	}

	/**
	 * 获取子账号列表
	 * @param jid	主账号jid
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public BaseJsonData<AssociateAccountJsonList> getAssociateAccounts(
			String jid) throws InterruptedException, ExecutionException,
			TimeoutException {
		// Only the primary account's jid is sent; the server decides which associate accounts
		// belong to it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(JID, jid);
		String result = HttpUtils.getInstance().syncPost(
				webUrl + URL_GETACCOUNTS, params);
		Gson gson = new Gson();
		
		//用TypeToken保留泛型类型，才能解析出列表
		BaseJsonData<AssociateAccountJsonList> jsonData = gson.fromJson(result,
				new TypeToken<BaseJsonData<AssociateAccountJsonList>>() {
				}.getType());
		// If the reply lacks accountList, the returned object still exists, but its payload list
		// is null.
		return jsonData;
	}

	

}
