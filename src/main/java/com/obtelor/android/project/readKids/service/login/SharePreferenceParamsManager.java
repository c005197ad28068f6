/*
 * Stores server settings and per-user values in the default SharedPreferences through one lazily
 * created shared instance. saveServerConfig copies the fields of a CheckAccountGetJIDData response
 * into the store in a single synchronous commit. The getters then read them back, mostly
 * defaulting to an empty string. A few values are set on their own (avatar hash, password-keeping
 * flag, VIP data, version, JSON lists). Some keys are shared: ServerTreeVersion backs two
 * getter/setter pairs, and the VIP-status and web-URL methods both use the login name itself as
 * the key.
 */
package com.obtelor.android.project.readKids.service.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.lzdevstructrue.application.LZApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里将许多的字段保存在了SP中
 */
public class SharePreferenceParamsManager {
	/**
	 * Read only while building the preferences below; changing it later through setContext does
	 * not reopen the store.
	 */
	private Context context = LZApplication.getAppContext();
	/**
	 * Only setSharedPreferences replaces the store that every getter and setter uses.
	 */
	private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

	private static final String Server_IP = "settings_key_xmpp_server";
	private static final String Server_PORT = "settings_key_xmpp_port";
	private static final String Server_DOMAIN = "chat_server_domain";
	private static final String Server_PRESENCE_TO = "presence_to";
	/**
	 * Not used as a preference key; getMessageTo returns this text as is.
	 */
	private static final String Message_received_to = "receipt.chat-service.example";
	private static final String AVATAR_UPLOAD = "AVATAR_UPLOAD";
	private static final String AVATAR_DOWNLOAD = "AVATAR_DOWNLOAD";
	private static final String FILE_UPLOAD_URL = "FILE_UPLOAD_URL";
	private static final String FILE_DOWNLOAD_URL = "FILE_DOWNLOAD_URL";
	private static final String ICANTALK = "ICANTALK";
	private static final String RESPJSONSTRING = "RESPJSONSTRING";
	private static final String Server_noChanged_group = "Server_noChanged_group";
	private static final String has_root_createGroup = "has_root_createGroup";
	private static final String has_root_sendNotice = "has_root_sendNotice";
	private static final String VIDEOURL = "ONLINEVIDEOURL";
	private final static String TIMESHAREURL = "TIMESHAREURL";

	private static final String CURRENT_AVATAR_HASH = "curren_avatar_hash";
	private static final String TABCOUNTDYNAMIC = "TABCOUNTDYNAMIC";
	/**
	 * Shared by getTreeServerVersion and getNewLoginServerVersion (and their setters), so both
	 * pairs read and write the same number.
	 */
	private static final String ServerTreeVersion = "ServerTreeVersion";
	// 版本控制
	private static final String UPDATE_FLAG = "UPDATE_FLAG";
	private static final String UPDATE_CONTENT = "UPDATE_CONTENT";
	private static final String UPDATE_URL = "UPDATE_URL";
	private static final String Server_webUrl = "Server_webUrl";
	/**
	 * 存储是否记住密码
	 */
	private static final String KEEP_PASSWORD = "KEEP_PASSWORD";
	/**
	 * Created by getInstance or replaced outright through setInstance.
	 */
	private static SharePreferenceParamsManager instance;
	
	private static final String SECURITYHTTPSERVER = "SECURITYHTTPSERVER";//平安校园的访问地址
	private static final String ZHANGHAODAOQIDATE = "ZHANGHAODAOQIDATE";//平安校园的账号到期日期
	private static final String ISCHARGE = "ISCHARGE";//是否是平安校园用户
	private static final String SECRETKEY = "SECRETKEY";//平安校园用户与服务器通信密钥
	private static final String PLAYRECYLEURL = "PLAYRECYLEURL";//播放记录的访问地址
	private static final String EXCELLENTLEARNINGURL = "EXCELLENTLEARNINGURL";//优秀课例的访问地址
	private static final String FAMILYEDUCATIONURL = "FAMILYEDUCATIONURL";//家庭教育的访问地址
	private static final String TRAININGURL = "TRAININGURL"; //家长培训的访问地址
	private static final String STUDYABROADURL = "STUDYABROADURL";//国际化课程的访问地址

	private static final String VIPSTATUS = "VIPSTATUS";//VIP开通状态
	private static final String VIPENDDATE = "VIPENDDATE";//VIP过期时间

	private SharePreferenceParamsManager() {
	}
	
	/**
	 * The outer null check skips locking once the instance exists; the inner check stops a second
	 * object being built when two threads pass the outer check together.
	 */
	public static SharePreferenceParamsManager getInstance() {
		if (instance == null) {
			synchronized (SharePreferenceParamsManager.class) {
				if (instance == null) {
					instance = new SharePreferenceParamsManager();
				}
			}
		}
		return instance;
	}
	/** 保存服务器的信息 */
	public void saveServerConfig(CheckAccountGetJIDData cJID) {
		// Every value goes through one editor, so nothing from this call is stored unless the
		// commit below runs.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Server_IP, cJID.getChatServerIP());
		editor.putString(Server_PORT, cJID.getChatServerPort());
		editor.putString(Server_DOMAIN, cJID.getChatServerDomain());
		editor.putString(AVATAR_UPLOAD, cJID.getAvataruploadurl());
		editor.putString(AVATAR_DOWNLOAD,cJID.getAvatardownloadurl());
		// Derived from the domain: for domain x.org the stored value is prebro.x.org.
		editor.putString(Server_PRESENCE_TO, "prebro." + cJID.getChatServerDomain());
		editor.putString(FILE_UPLOAD_URL, cJID.getUploadurl());
		editor.putString(FILE_DOWNLOAD_URL, cJID.getDownloadurl());

		// 设置不可更改的群的jid

		editor.putString(Server_noChanged_group, cJID.getBytalkcrowdid());
		String icag = cJID.getIcag();
		editor.putString(has_root_createGroup, icag);
		String icsn = cJID.getIcsn();
		editor.putString(has_root_sendNotice, icsn);
		String icantalk = cJID.getIcantalk();
		editor.putString(ICANTALK, icantalk);
		// Always stored as the text "true", whatever the response holds.
		editor.putString(TABCOUNTDYNAMIC, "true");
		editor.putString(UPDATE_FLAG, cJID.getUpdateFlag());
		editor.putString(UPDATE_CONTENT, cJID.getUpdateContent());
		editor.putString(UPDATE_URL, cJID.getUpdateUrl());
		// parseInt throws NumberFormatException if otv is null or not a whole number; the
		// exception leaves the method before commit, so none of this call's values are saved.
		editor.putInt(ServerTreeVersion, Integer.parseInt(cJID.getOtv()));
		editor.putString(VIDEOURL, cJID.getStudyOnlineVideoUrl());
		editor.putString(TIMESHAREURL, cJID.getTimeValleyUrl());
		
		editor.putString(SECURITYHTTPSERVER, cJID.getSecurityhttpserver()); //平安校园的访问地址
		editor.putString(PLAYRECYLEURL,  cJID.getPlayrecyleurl());//播放记录的访问地址
		editor.putString(EXCELLENTLEARNINGURL,  cJID.getExcellentlearningurl());//优秀课例的访问地址
		editor.putString(FAMILYEDUCATIONURL,  cJID.getFamilyeducationurl());//家庭教育的访问地址
		editor.putString(TRAININGURL,  cJID.getTrainingurl()); //家长培训的访问地址
		editor.putString(STUDYABROADURL,  cJID.getStudyabroadurl());//国际化课程的访问地址
		
		editor.putString(ZHANGHAODAOQIDATE, cJID.getExpired());//账号到期日期
		editor.putString(ISCHARGE, cJID.getIscharge());//是否是平安校园用户
		editor.putString(SECRETKEY, cJID.getSecretkey());//平安校园用户与服务器通信密钥
		
		editor.putString(VIPSTATUS, cJID.getVipstatus());//VIP开通状态
		editor.putString(VIPENDDATE, cJID.getVipenddate());//VIP到期日期
		
		// commit writes synchronously and its boolean result is ignored here.
		editor.commit();
	}

	/**
	 * The key is the login name itself, the same key setWeburl writes, so the two values overwrite
	 * each other for the same user.
	 */
	public void setVipstatus(String loginUserName, String isVip){
		sharedPreferences.edit().putString(loginUserName, isVip).commit();
	}
	
	public String getVipstatus(String loginUserName){
		String value = sharedPreferences.getString(loginUserName, "");
		return value;
	}
	public static void setInstance(SharePreferenceParamsManager instance) {
		SharePreferenceParamsManager.instance = instance;
	}

	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRespjsonstring() {
		String value = sharedPreferences.getString(RESPJSONSTRING, "");
		return value;
	}

	public void setRespjsonstring(String respJsonString) {
		// The boolean from the synchronous commit is only logged.
		boolean commit = sharedPreferences.edit().putString(RESPJSONSTRING, respJsonString).commit();
		Log.i("commit", commit + "");
	}
	
	
	
	//平安校园的账号到期日期
	public String getZhanghaoDaoqiDate(){
		return sharedPreferences.getString(ZHANGHAODAOQIDATE, "");
	}

	//是否是属于平安校园的用户
	public String getIscharge(){
		return sharedPreferences.getString(ISCHARGE, "");
	}
	//平安校园用户与服务器通信密钥
	public String getSecretKey(){
		return sharedPreferences.getString(SECRETKEY, "");
	}
	
	
	public String getPresenceTO() {
		return sharedPreferences.getString(Server_PRESENCE_TO, "");
	}

	public String getChatRoot() {
		return sharedPreferences.getString(ICANTALK, "");
	}

	public int getTreeServerVersion() {
		// -1 means no version has been stored yet.
		return sharedPreferences.getInt(ServerTreeVersion, -1);
	}

	public int getNewLoginServerVersion() {
		return sharedPreferences.getInt(ServerTreeVersion, -1);
	}
	
	public void setNewLoginServerVersion(int version){
		sharedPreferences.edit().putInt(ServerTreeVersion, version).commit();
	}
	
	public void setTreeServerVersion(int version) {
		sharedPreferences.edit().putInt(ServerTreeVersion, version).commit();
	}

	public String getServiceDomain() {
		return sharedPreferences.getString(Server_DOMAIN, "");
	}

	public String getCreatGroupRoot() {
		return sharedPreferences.getString(has_root_createGroup, "");
	}

	public boolean hasRootSendNotice() {
		// True only when the stored text is exactly "1"; a missing value or any other text gives
		// false.
		return "1".equals(sharedPreferences.getString(has_root_sendNotice, ""));
	}

	public String getFileUploadUrl() {
		return sharedPreferences.getString(FILE_UPLOAD_URL, "");
	}

	public String getFileDownloadUrl() {
		return sharedPreferences.getString(FILE_DOWNLOAD_URL, "");
	}

	public String getTigarseServer() {
		return sharedPreferences.getString(Server_IP, "");
	}

	public String getServerPort() {
		return sharedPreferences.getString(Server_PORT, "");
	}
	
	public String getWeburl(String loginUserName) {
		// Reads the same login-name key as getVipstatus.
		return sharedPreferences.getString(loginUserName, "");
	}
	public void setWeburl(String loginUserName, String webUrl) {
		sharedPreferences.edit().putString(loginUserName, webUrl).commit();
	}

	public String getAvatarDownloadUrl() {
		return sharedPreferences.getString(AVATAR_DOWNLOAD, "");

	}

	public String getAvatarUploadUrl() {
		return sharedPreferences.getString(AVATAR_UPLOAD, "");
	}

	public String getDynamicConfig() {
		return sharedPreferences.getString(TABCOUNTDYNAMIC, "");
	}

	public String getLocalAvatarHash() {
		return sharedPreferences.getString(CURRENT_AVATAR_HASH,
				"");
	}

	public void setLocalAvatarHash(String hashInfo) {
		sharedPreferences.edit()
				.putString(CURRENT_AVATAR_HASH,hashInfo)
				.commit();
	}

	// 保存得到数据(list)
		public <T> void setDataList(String tag, List<T> datalist) {
			// A null or empty list returns without writing, so the previous value under this tag
			// stays and cannot be cleared this way.
			if (null == datalist || datalist.size() <= 0)
				return;

			Gson gson = new Gson();
			// 转换成json数据，再保存
			String strJson = gson.toJson(datalist);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// Only this tag is replaced; other stored keys stay.
			edit.putString(tag, strJson);
			edit.commit();
			Log.e("sharedPreferences", "保存成功");
		}

		// 获取保存的数据(泛型)
		public <T> List<T> getDataList(String tag) {
			List<T> datalist = new ArrayList<T>();
			// The null default separates a missing tag, which yields a new empty list, from a
			// stored value that is parsed below.
			String strJson = sharedPreferences.getString(tag, null);
			if (null == strJson) {
				return datalist;
			}
			Gson gson = new Gson();
			datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
			}.getType());
			return datalist;

		}
		
	public String getUpdateFlag(){
		return sharedPreferences.getString(UPDATE_FLAG, "");
	}
	public String getUpdateContent(){
		return sharedPreferences.getString(UPDATE_CONTENT, "");
	}
	public String getUpdateURL(){
		return sharedPreferences.getString(UPDATE_URL, "");
	}
	/**
	 * 是否保持用用户密码
	 */
	public boolean isKeepPassword(){
		// False when the flag was never stored.
		return sharedPreferences.getBoolean(KEEP_PASSWORD, false);
	}
	/**
	 * 设置是否保持用户密码
	 */
	public void setKeepPassword(boolean isKeep){
		sharedPreferences.edit().putBoolean(KEEP_PASSWORD, isKeep).commit();
	}

	public String getVideourl() {
		String url = sharedPreferences.getString(VIDEOURL, "");
		// A missing or empty stored value falls back to the fixed portal address.
		if (TextUtils.isEmpty(url)) {
			url = "http://admin.chat-portal.example/";
		}
		return url;
	}

	public String getTimeshareurl() {
		return sharedPreferences.getString(TIMESHAREURL, "");
	}

	public String getMessageTo() {
		// Comes from the constant, not from the store, so saveServerConfig never changes it.
		return Message_received_to;
	}
	
	/**取平安校园的访问地址*/
	public String getSecurityhttpserver(){
		return sharedPreferences.getString(SECURITYHTTPSERVER, "");
	}
	/**取播放记录的访问地址*/
	public String getPlayrecyleurl(){
		return sharedPreferences.getString(PLAYRECYLEURL, "");
	}
	/**取优秀课例的访问地址*/
	public String getExcellentlearningurl(){
		return sharedPreferences.getString(EXCELLENTLEARNINGURL, "");
	}
	/**取家庭教育的访问地址*/
	public String getFamilyeducationurl(){
		return sharedPreferences.getString(FAMILYEDUCATIONURL, "");
	}
	/**取家长培训的访问地址*/
	public String getTrainingurl(){
		return sharedPreferences.getString(TRAININGURL, "");
	}
	/**取国际化课程的访问地址*/
	public String getStudyabroadurl(){
		return sharedPreferences.getString(STUDYABROADURL, "");
	}
	//VIP
	public String getVipenddate(){
		return sharedPreferences.getString(VIPENDDATE, "");
	}
	public void setVipenddate(String vipenddate){
		// Replaces the value written by saveServerConfig until the next time that method runs.
		sharedPreferences.edit().putString(VIPENDDATE, vipenddate).commit();
	}

}
