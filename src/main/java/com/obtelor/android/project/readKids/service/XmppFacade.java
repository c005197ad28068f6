/*
 * Exposes the XMPP connection to other processes through the IXmppFacade binder interface,
 * forwarding each call to the single XmppConnectionAdapter passed at construction.
 */
package com.obtelor.android.project.readKids.service;

import android.os.RemoteException;

import com.obtelor.android.project.readKids.model.avatar.BeemAvatarManager;
import com.obtelor.android.project.readKids.model.noticeLogic.INoticeManager;
import com.obtelor.android.project.readKids.service.aidl.IXmppConnection;
import com.obtelor.android.project.readKids.service.aidl.IXmppFacade;
import com.obtelor.android.project.readKids.utils.PresenceType;

import org.jivesoftware.smack.packet.Presence;

public class XmppFacade extends IXmppFacade.Stub {
	private final XmppConnectionAdapter mConnexion;

	/**
	 * Constructor for Facade
	 * 
	 * @param connection
	 */
	public XmppFacade(XmppConnectionAdapter connection) {
		mConnexion = connection;
	}

	@Override
	public void connectAsync() throws RemoteException {
		mConnexion.connectAsync();
	}

	@Override
	public void connectSync() throws RemoteException {
		mConnexion.connectSync();
	}

	@Override
	public IXmppConnection createConnection() throws RemoteException {
		// Returns the existing adapter instead of creating a connection, so every caller shares
		// the same one.
		return mConnexion;
	}

	@Override
	public void disconnect() throws RemoteException {
		mConnexion.disconnect();
	}

	@Override
	public void sendPresencePacket(PresenceAdapter presence)
			throws RemoteException {
		// Only the presence type and recipient are copied. The type is converted from the
		// adapter's value through PresenceType before the Smack packet is sent on the underlying
		// connection.
		Presence pr = new Presence(PresenceType.getPresenceTypeFrom(presence.getType()));
		pr.setTo(presence.getTo());
		mConnexion.getAdaptee().sendPacket(pr);
	}

	@Override
	public void call(String to) throws RemoteException {
	}

	@Override
	public boolean publishAvatar(int type, String adress, String hash)
			throws RemoteException {
		BeemAvatarManager manager = mConnexion.getAvatarManager();
		// Returns false when the connection has no avatar manager; otherwise it returns the
		// manager's own result.
		if (null == manager)
			return false;
		
		return manager.publishAvatar(type, adress, hash);
	}

    @Override
    public INoticeManager getNoticeManager() throws RemoteException {
        return mConnexion.getNoticeManager();
    }
}
