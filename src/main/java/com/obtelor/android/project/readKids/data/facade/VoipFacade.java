/*
 * Looks up and updates the peer id of a jid and maps a peer id back to a jid. It uses the same
 * one-time base URL lookup from the login name's server as the other facades. Each call posts a
 * small form synchronously, logs the raw reply and parses it with Gson. The get and update calls
 * share the jid key, so a peer id stored by update is what get returns for that jid.
 */
package com.obtelor.android.project.readKids.data.facade;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.data.URLHelper;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.data.bean.PeerInfoJsonBean;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

public class VoipFacade {
	
	private static final String URL_GETSKYWAYPEERID = URLHelper.ACTION_GETSKYWAYPEERID;
	private static final String URL_UPDATESKYWAYPEERID = URLHelper.ACTION_UPDATESKYWAYPEERID;
	private static final String URL_GETJID = URLHelper.ACTION_GETJIDBYPEERID;
	
	private static final String PEERID = "peerId";
	private static final String JID = "jid";
	
	/**
	 * Resolved once in the constructor from the current login; later account changes are not seen.
	 */
	private String webUrl;
	public VoipFacade(){
		//创建时加载一次服务器地址
		webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
	}

	public BaseJsonData<PeerInfoJsonBean> getSkyWayPeerId(String jid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(JID, jid);
		// Blocking post; call from a background thread.
		String result = HttpUtils.getInstance().syncPost(webUrl	+ URL_GETSKYWAYPEERID, params);
		// Logs the whole raw reply, including any peer id or jid it contains.
		LZL.i("result:"+result);
		Gson gson = new Gson();
		// The TypeToken keeps PeerInfoJsonBean, so the payload is parsed into that bean and not
		// into a map.
		BaseJsonData<PeerInfoJsonBean> jsonData = gson.fromJson(result,
				new TypeToken<BaseJsonData<PeerInfoJsonBean>>() {}.getType());
		return jsonData;
	}
	
	public BaseJsonData<?> updateSkyWayPeerId(String jid,String peerId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(JID, jid);
		params.put(PEERID, peerId);
		// Sends both jid and peerId; the server binds the given peer id to the jid.
		String result = HttpUtils.getInstance().syncPost(webUrl	+ URL_UPDATESKYWAYPEERID, params);
		LZL.i("result:"+result);
		Gson gson = new Gson();
		// The wildcard resolves to Object, so any payload is parsed in Gson's default map and list
		// form; callers should read only the non-generic fields.
		BaseJsonData<?> jsonData = gson.fromJson(result,
				new TypeToken<BaseJsonData<?>>() {}.getType());
		return jsonData;
	}
	
	public BaseJsonData<PeerInfoJsonBean> getJidByPeerId(String peerId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PEERID, peerId);
		// Sends only peerId and is the reverse of getSkyWayPeerId, returning the jid inside the
		// same PeerInfoJsonBean payload type.
		String result = HttpUtils.getInstance().syncPost(webUrl	+ URL_GETJID, params);
		LZL.i("result:"+result);
		Gson gson = new Gson();
		BaseJsonData<PeerInfoJsonBean> jsonData = gson.fromJson(result,
				new TypeToken<BaseJsonData<PeerInfoJsonBean>>() {}.getType());
		return jsonData;
	}
}
