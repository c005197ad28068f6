/*
 * Server action paths that the facades append straight onto a base web URL read from preferences.
 * No separator is added, so the stored base URL must already end where these paths begin.
 */
package com.obtelor.android.project.readKids.data;

public class URLHelper {
	
	public static final String HTTP_SECHEM = "http://";
	
	//子账号相关
	public static final String ACTION_ASSOCIATEACCOUNT_GETLIST = "associateAccountAction!getAccountList";
	public static final String ACTION_ASSOCIATEACCOUNT_ADD = "associateAccountAction!addAccount";
	public static final String ACTION_ASSOCIATEACCOUNT_DELETE = "associateAccountAction!deleteAccount";
	
	//登陆相关
	public static final String ACTION_ACCOUNT_UPDATE_PASSWORD = "bytalkLoginAction!updatePassword";
	
	//VoIP相关
	public static final String ACTION_GETSKYWAYPEERID = "bytalkLoginAction!getSkyWayPeerId";
	/**
	 * Used by VoipFacade together with the get action above to store the current peer id for a
	 * jid.
	 */
	public static final String ACTION_UPDATESKYWAYPEERID = "bytalkLoginAction!updateSkyWayPeerId";
	public static final String ACTION_GETJIDBYPEERID = "bytalkLoginAction!getJidByPeerId";
}
