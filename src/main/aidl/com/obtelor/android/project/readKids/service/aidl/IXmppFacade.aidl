package com.obtelor.android.project.readKids.service.aidl;

import com.obtelor.android.project.readKids.service.aidl.IXmppConnection;
import com.obtelor.android.project.readKids.service.PresenceAdapter;
import com.obtelor.android.project.readKids.model.noticeLogic.INoticeManager;

/**
 * What BeemService hands out when it is bound.
 */
interface IXmppFacade {

	IXmppConnection createConnection();

	void connectAsync();

	void connectSync();

	void disconnect();

	void sendPresencePacket(in PresenceAdapter presence);

	void call(String to);

	boolean publishAvatar(int type, String adress, String hash);

	INoticeManager getNoticeManager();
}
