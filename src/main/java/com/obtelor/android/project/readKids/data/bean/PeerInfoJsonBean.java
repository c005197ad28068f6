/*
 * Public fields with no accessors, so code reads and assigns jid and peerId directly.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * Voice call peer of an account: its JID and the peer id it registered, the same keys the
 * requests send.
 */
public class PeerInfoJsonBean {
	public String jid;
	public String peerId;
}
