/*
 * Sends a user's peer id to VoipFacade on a background thread. Callers set both fields through the
 * chained withJid and withPeerId calls before running it, because run ignores its parameters. The
 * success and failure callbacks do nothing.
 */
package com.obtelor.android.project.readKids.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.data.facade.VoipFacade;

import org.jivesoftware.smack.util.StringUtils;

public class UpdatePeeridTask extends SafeAsyncTask<Object, Object, Object> {

	private String jid;
	private String peerId;

	public UpdatePeeridTask() {
	}

	public UpdatePeeridTask withJid(String jid) {
		this.jid = jid;
		return this;
	}

	public UpdatePeeridTask withPeerId(String peerId) {
		this.peerId = peerId;
		return this;
	}

	@Override
	protected Object run(Object... params) {
		LZL.d("UpdatePeeridTask jid:" + jid);
		LZL.d("UpdatePeeridTask peerId:" + peerId);
		VoipFacade voipFacade = new VoipFacade();
		// parseName keeps the part of the JID before the "@", so "user@host/res" passes "user".
		voipFacade
				.updateSkyWayPeerId(StringUtils.parseName(jid), peerId);
		return null;
	}

	@Override
	public void onSuccess(Object data) {

	}

	@Override
	public void onFailure(Exception e) {

	}
}
