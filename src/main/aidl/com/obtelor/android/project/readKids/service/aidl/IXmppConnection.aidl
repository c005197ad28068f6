package com.obtelor.android.project.readKids.service.aidl;

/**
 * The XMPP connection as ConnectionManager drives it: discovery and account check, connect,
 * login, state and the last error.
 */
interface IXmppConnection {

	boolean getInfoFromServer();

	boolean connect();

	boolean login();

	void disconnect();

	boolean isAuthentificated();

	String getErrorMessage();
}
