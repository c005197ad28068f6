/*
 * Implements IXmppConnection as a binder stub around one Smack connection, which every connect
 * replaces. Managers are created only after a successful login and dropped on disconnect or
 * destroyManagers. Failures store their text in mErrorMessage for getErrorMessage. connect, login
 * and disconnect synchronize on this object, while the connection and error fields are volatile so
 * that unsynchronized readers such as isAuthentificated see the latest values. The constructor
 * registers every packet parser with Smack's global ProviderManager.
 */
package com.obtelor.android.project.readKids.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.data.bean.BaseData;
import com.obtelor.android.project.readKids.groupChat.GetMUCMembersPacket;
import com.obtelor.android.project.readKids.groupChat.GroupMessagePacket;
import com.obtelor.android.project.readKids.groupChat.GroupsPresence;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.BeemAvatarManager;
import com.obtelor.android.project.readKids.model.chatLogic.ChatsManager;
import com.obtelor.android.project.readKids.model.chatLogic.MsgNewExtention;
import com.obtelor.android.project.readKids.model.group.GroupsManager;
import com.obtelor.android.project.readKids.model.group.IQGroupMembers;
import com.obtelor.android.project.readKids.model.group.IQGroupService;
import com.obtelor.android.project.readKids.model.group.IQGroups;
import com.obtelor.android.project.readKids.model.noticeLogic.MsgNoticeExtentionClientNew;
import com.obtelor.android.project.readKids.model.noticeLogic.MsgNoticeExtentionOfficeNew;
import com.obtelor.android.project.readKids.model.noticeLogic.MsgNoticeExtentionOfficeOld;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeManager;
import com.obtelor.android.project.readKids.model.tree.IQTree;
import com.obtelor.android.project.readKids.model.tree.TreeChangedEX;
import com.obtelor.android.project.readKids.model.tree.TreeManager;
import com.obtelor.android.project.readKids.model.tree.TreeServiceBC;
import com.obtelor.android.project.readKids.model.trends.NewTrendsManager;
import com.obtelor.android.project.readKids.service.aidl.IXmppConnection;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.CheckAccountGetJIDData;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.MyConnectionListener;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The XMPP connection of BeemService. Login runs in three steps, driven by ConnectionManager:
 * getInfoFromServer (discovery page, then the account check, whose reply is saved as the server
 * settings), connect (a new Smack connection to the saved chat server) and login (then the
 * managers are created and the login flags and broadcasts set).
 */
public class XmppConnectionAdapter extends IXmppConnection.Stub {

	/**
	 * 60,000 ms, used for both the connect timeout and the read timeout of the discovery page.
	 */
	private final static int timeOut = 1000 * 60;
	/**
	 * Appended to the web base URL. Posted: loginname, loginpwd, deviceType and version; the reply
	 * is one JSON object: status and message as in BaseData, and the fields of
	 * CheckAccountGetJIDData.
	 */
	private static final String ACTION_CHECK_ACCOUNT = "bytalkLoginAction!checkAccount";
	/**
	 * Device type "3" stands for Android, as in the push registration.
	 */
	private static final String DEVICE_TYPE = "3";
	/**
	 * LoginAnimActivity listens for this exact action.
	 */
	private static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
	/**
	 * Update flags of the account check: "1" offers an update, "2" forces it.
	 */
	private static final String UPDATE_OFFERED = "1";
	private static final String UPDATE_FORCED = "2";

	/**
	 * Used as the Context for string resources, package info and broadcasts.
	 */
	private final BeemService mService;
	/**
	 * One listener instance, added to each connection after its login succeeds.
	 */
	private final MyConnectionListener mConnectionListener = new MyConnectionListener();
	/**
	 * Replaced by every connect; read without the lock by isAuthentificated, getAdaptee and
	 * disconnect's local copy.
	 */
	private volatile XMPPConnection mAdaptee;
	/**
	 * Cleared only at the start of getInfoFromServer; connect and login overwrite it only when
	 * they fail.
	 */
	private volatile String mErrorMessage;
	/** The login name whose server settings getInfoFromServer saved last. */
	private volatile String mInfoLoginName;

	private ChatsManager mChatsManager;
	private NoticeManager mNoticeManager;
	private GroupsManager mGroupsManager;
	private NewTrendsManager mTrendsManager;
	private TreeManager mTreeManager;
	private BeemAvatarManager mAvatarManager;

	public XmppConnectionAdapter(BeemService service) {
		mService = service;
		// Providers go into the process-wide ProviderManager, keyed by element and namespace, so
		// every adapter shares them.
		registerProviders();
	}

	/**
	 * 获取中转Url: asks the discovery page for the web base URL of the school server and returns the
	 * text of its first webbaseurl element, or null if the page has none.
	 */
	public static String getBaseWebUrl(Context context, String loginname)
			throws ClientProtocolException, IOException, XmlPullParserException {
		// Built from three string resources plus the name query parameter; getInfoFromServer
		// passes the server part of the login name, not the whole name.
		String url = context.getString(R.string.newhost) + context.getString(R.string.newapp)
				+ context.getString(R.string.LoginUserService) + "?name=" + loginname;
		LZL.i(" 获取中转数据  url## " + url);
		HttpClient httpclient = new DefaultHttpClient();
		// The same 60-second limit applies to opening the connection and to waiting for data.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
		HttpGet request = new HttpGet(url);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		// BasicResponseHandler throws HttpResponseException on any status of 300 or above.
		String response = httpclient.execute(request, responseHandler);
		LZL.i(" 获取中转数据  response## " + response);
		// The reply is read as XML, and the text of the first webbaseurl start tag is returned.
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(response));
		int parserEvent = parser.getEventType();
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			if (parserEvent == XmlPullParser.START_TAG && parser.getName().equals("webbaseurl")) {
				return parser.nextText();
			}
			parserEvent = parser.next();
		}
		return null;
	}

	/**
	 * Finds the web base URL of the server part of the login name, checks the account there and
	 * saves the reply as the server settings of this account. A refusal throws with the server's
	 * message in getErrorMessage(); a failure to reach the server throws with no message.
	 *
	 * @return true when the reply offers or forces an update
	 */
	@Override
	public boolean getInfoFromServer() throws RemoteException {
		mErrorMessage = null;
		String loginName = AccountManager.getInstance().getLoginName();
		// parseServer keeps the part after '@': for "name@host" it gives "host".
		String server = StringUtils.parseServer(loginName);
		String webUrl;
		try {
			webUrl = getBaseWebUrl(mService, server);
		} catch (Exception e) {
			LZL.e(e);
			// Any discovery error, HTTP status included, becomes a RemoteException and leaves
			// mErrorMessage null.
			throw new RemoteException("discovery failed for " + server + ": " + e);
		}
		if (TextUtils.isEmpty(webUrl)) {
			throw new RemoteException("no web url for " + server);
		}
		// Saved per server before the account check, so it stays saved even if the check fails.
		SharePreferenceParamsManager.getInstance().setWeburl(server, webUrl);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", loginName);
		params.put("loginpwd", AccountManager.getInstance().getLoginPWD());
		params.put("deviceType", DEVICE_TYPE);
		// The app's versionCode, or 0 if the package info cannot be read.
		params.put("version", String.valueOf(getVersionCode()));
		// A blocking post on the calling thread; a null reply counts as failure, again with no
		// error message.
		String response = HttpUtils.getInstance().syncPost(webUrl + ACTION_CHECK_ACCOUNT, params);
		if (response == null) {
			throw new RemoteException("account check failed for " + loginName);
		}
		Gson gson = new Gson();
		// The reply is parsed twice: first only for status and message, then below into the full
		// account data.
		BaseData result = gson.fromJson(response, BaseData.class);
		// The status is compared to Constant.HTTP_BACK_STATUS ignoring case; Gson returns null for
		// an empty reply, which is also treated as a refusal.
		if (result == null || !Constant.HTTP_BACK_STATUS.equalsIgnoreCase(result.getStatus())) {
			mErrorMessage = result == null ? null : result.getMessage();
			throw new RemoteException("account refused: " + mErrorMessage);
		}
		CheckAccountGetJIDData cJID = gson.fromJson(response, CheckAccountGetJIDData.class);
		// The raw JSON is stored alongside the parsed configuration.
		SharePreferenceParamsManager.getInstance().setRespjsonstring(response);
		SharePreferenceParamsManager.getInstance().saveServerConfig(cJID);
		// The paid screens read the VIP state under the login name.
		SharePreferenceParamsManager.getInstance().setVipstatus(loginName, cJID.getVipstatus());
		// The reply names the local part; the chat domain completes the JID.
		AccountManager.getInstance().setSelfJID(cJID.getJid() + "@" + cJID.getChatServerDomain());
		// These are bound to the JID and server addresses current when first used, so they start
		// over for it.
		PreferencesManager.getInstance().destory();
		AppFileDirManager.destory();
		AvatarShowAdapter.release();
		// Saved after the destroy above, so the fresh instance holds the new configuration.
		PreferencesManager.getInstance().saveServerConfig(cJID);
		// The secret key from the reply is set for later HttpUtils requests.
		HttpUtils.setSecretkey(cJID.getSecretkey());
		// Set only after every step above has succeeded; connect compares against it to decide
		// whether the settings must be fetched again.
		mInfoLoginName = loginName;
		String updateFlag = cJID.getUpdateFlag();
		// "1" or "2" gives true; any other value, null included, gives false.
		return UPDATE_OFFERED.equals(updateFlag) || UPDATE_FORCED.equals(updateFlag);
	}

	/**
	 * Opens a new connection to the chat server saved by getInfoFromServer. ConnectionManager
	 * reconnects by itself and TreeServiceBC sends the online presences, so Smack does neither.
	 */
	@Override
	public synchronized boolean connect() throws RemoteException {
		// ConnectionManager asks for the settings only before its first login; a linked account, or
		// an account logging in after the left menu's logout (which clears the own JID), gets its
		// own first.
		if (!AccountManager.getInstance().getLoginName().equals(mInfoLoginName)
				|| TextUtils.isEmpty(AccountManager.getInstance().getSelfJID())) {
			// A failure here throws out of connect, whereas a failed socket connect below returns
			// false.
			getInfoFromServer();
		}
		SharePreferenceParamsManager settings = SharePreferenceParamsManager.getInstance();
		// The port is stored as a string; a value that is not a number makes parseInt throw
		// NumberFormatException.
		ConnectionConfiguration config = new ConnectionConfiguration(settings.getTigarseServer(),
				Integer.parseInt(settings.getServerPort()), settings.getServiceDomain());
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mAdaptee = new XMPPConnection(config);
		try {
			mAdaptee.connect();
			return true;
		} catch (XMPPException e) {
			LZL.e(e);
			// mAdaptee keeps the unconnected connection, so a following login returns false.
			mErrorMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Logs in as the local part of the own JID with the saved password, under the resource of
	 * AccountManager, then creates the managers, fetches the organization tree and announces the
	 * login.
	 */
	@Override
	public synchronized boolean login() throws RemoteException {
		// login needs a successful connect first; otherwise it returns false without setting an
		// error message.
		if (mAdaptee == null || !mAdaptee.isConnected()) {
			return false;
		}
		// An already authenticated connection returns true without creating managers or sending
		// broadcasts again.
		if (mAdaptee.isAuthenticated()) {
			return true;
		}
		AccountManager account = AccountManager.getInstance();
		try {
			// parseName keeps the part before '@', the local name the reply supplied.
			mAdaptee.login(StringUtils.parseName(account.getSelfJID()), account.getLoginPWD(),
					account.getLoginDevice());
		} catch (XMPPException e) {
			LZL.e(e);
			mErrorMessage = e.getMessage();
			return false;
		}
		// The listener is added only after authentication succeeds.
		mAdaptee.addConnectionListener(mConnectionListener);
		initManagers();
		mTreeManager.getTree();
		// After the tree is stored: on the first login it fetches the thumbnails of its contacts.
		mAvatarManager = new BeemAvatarManager(mService, mAdaptee);
		// After the first login the app no longer counts as freshly installed.
		account.setLoginCounts(account.getLoginCounts() + 1);
		// Static flags read elsewhere in the app to tell that a login has succeeded.
		ConnectionManager.hasLoginSuccess = true;
		BeemService.hasBeemLoginSuccessed = true;
		BeemApplication.getContext().setConnected(true);
		// The connection was configured not to send presence, so this broadcast is what makes
		// TreeServiceBC send the online presences.
		mService.sendBroadcast(new Intent(TreeServiceBC.AC_SEND_ONLINE_PRESENCE));
		mService.sendBroadcast(new Intent(LOGIN_SUCCESS));
		return true;
	}

	/**
	 * Safe to call in any state; the managers go first, so their receivers stop before the
	 * connection closes.
	 */
	@Override
	public synchronized void disconnect() throws RemoteException {
		destroyManagers();
		// A local copy, so the check and the disconnect use the same connection even if another
		// thread replaces the field.
		XMPPConnection connection = mAdaptee;
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	@Override
	public boolean isAuthentificated() throws RemoteException {
		XMPPConnection connection = mAdaptee;
		return connection != null && connection.isAuthenticated();
	}

	@Override
	public String getErrorMessage() throws RemoteException {
		return mErrorMessage;
	}

	public void connectSync() throws RemoteException {
		// Blocks the calling thread for the whole connect and login; login runs only if connect
		// returned true.
		if (connect()) {
			login();
		}
	}

	public void connectAsync() throws RemoteException {
		// Errors are only logged on this thread, so callers learn the outcome through
		// isAuthentificated, getErrorMessage or the login broadcasts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectSync();
				} catch (RemoteException e) {
					LZL.e(e);
				}
			}
		}, "connectAsync").start();
	}

	public XMPPConnection getAdaptee() {
		return mAdaptee;
	}

	public BeemAvatarManager getAvatarManager() {
		return mAvatarManager;
	}

	public NoticeManager getNoticeManager() {
		return mNoticeManager;
	}

	private void initManagers() {
		// These four take the adapter itself; TreeManager takes the connection directly.
		mChatsManager = new ChatsManager(mService, this);
		mNoticeManager = new NoticeManager(this, mService);
		mGroupsManager = new GroupsManager(mService, this);
		mTrendsManager = new NewTrendsManager(mService, this);
		mTreeManager = new TreeManager(mAdaptee, mService);
	}

	/** Unregisters the managers' receivers and listeners; disconnect does it too. */
	public void destroyManagers() {
		// Each manager is set to null after destory(), so a second call does nothing.
		if (mChatsManager != null) {
			mChatsManager.destory();
			mChatsManager = null;
		}
		if (mGroupsManager != null) {
			mGroupsManager.destory();
			mGroupsManager = null;
		}
		if (mTrendsManager != null) {
			mTrendsManager.destory();
			mTrendsManager = null;
		}
		if (mTreeManager != null) {
			mTreeManager.destory();
			mTreeManager = null;
		}
		// These two only listen on the connection, which is replaced on the next connect.
		mNoticeManager = null;
		mAvatarManager = null;
	}

	private int getVersionCode() {
		try {
			// Flag 0 requests the basic package info; the catch below supplies 0 when the lookup
			// fails.
			return mService.getPackageManager().getPackageInfo(mService.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Every extension and IQ the app reads is parsed by its own class, registered under the
	 * element and namespace it stands for. IQTree, IQGroups and IQGroupMembers parse into the
	 * registered instance itself, which their callers empty after use.
	 */
	private static void registerProviders() {
		// Registration is keyed by element and namespace, and the parser for an incoming packet is
		// looked up by that pair.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider(MessageReqNewExtension.new_ElementName,
				MessageReqNewExtension.new_NameSpace, new MessageReqNewExtension());
		pm.addExtensionProvider(MessageReqOldExtension.old_ElementName,
				MessageReqOldExtension.old_NameSpace, new MessageReqOldExtension());
		pm.addExtensionProvider(MessageRCVNewExtension.new_ElementName,
				MessageRCVNewExtension.new_NameSpace, new MessageRCVNewExtension());
		pm.addExtensionProvider(MessageRCVOldExtension.old_ElementName,
				MessageRCVOldExtension.old_NameSpace, new MessageRCVOldExtension());
		pm.addExtensionProvider(MsgNewExtention.msg_element, MsgNewExtention.msg_namespace,
				new MsgNewExtention());
		pm.addExtensionProvider(MsgNoticeExtentionClientNew.element,
				MsgNoticeExtentionClientNew.namespace, new MsgNoticeExtentionClientNew());
		pm.addExtensionProvider(MsgNoticeExtentionOfficeNew.element,
				MsgNoticeExtentionOfficeNew.namespace, new MsgNoticeExtentionOfficeNew());
		pm.addExtensionProvider(MsgNoticeExtentionOfficeOld.noticeElementName,
				MsgNoticeExtentionOfficeOld.noticeNameSpace, new MsgNoticeExtentionOfficeOld());
		pm.addExtensionProvider(TreeChangedEX.tree_change_element,
				TreeChangedEX.tree_change_namespace, new TreeChangedEX());
		pm.addExtensionProvider(AvatarPacketExtension.ELEMENTNAME, AvatarPacketExtension.NAMESPACE,
				new AvatarPacketExtension());
		pm.addExtensionProvider(GroupMessagePacket.ELEMENT, GroupMessagePacket.NAMESPACE,
				new GroupMessagePacket());
		// The instance is used only as a provider, so it is built with null arguments.
		pm.addExtensionProvider("x", GroupsPresence.NAMESPACE, new GroupsPresence(null, null));
		pm.addIQProvider(AvatarIq.rElementName, AvatarIq.NAMESPACE, new AvatarIq());
		pm.addIQProvider(IQTree.elementName, IQTree.nameSpace, new IQTree());
		pm.addIQProvider(IQGroupService.elementName, IQGroupService.namespaces, new IQGroupService());
		pm.addIQProvider(IQGroups.elementName, IQGroups.namespaces, new IQGroups());
		pm.addIQProvider(IQGroupMembers.elementName, IQGroupMembers.namespaces, new IQGroupMembers());
		// Several IQ providers, IQGroupService among them, share the element name "query"; only
		// their namespaces tell them apart.
		pm.addIQProvider("query", GetMUCMembersPacket.NAMESPACE, new GetMUCMembersPacket());
	}
}
