/*
 * Chooses a concrete factory for the new notice protocol from the MIME type in the message's
 * notice extension. The voice and image factories wrap a text factory, and the video factory wraps
 * an image factory that wraps a text factory, so each richer type builds on the text model.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.RemoteCallbackList;

import com.obtelor.android.project.readKids.BeemService;

import org.jivesoftware.smack.packet.Message;

/**
 * 通知模块--生成通知的模块，此处是 新版本服务器接入
 * 
 */
public abstract class NoticesClientFactoryNew extends NoticesClientFactory {

	private NoticesClientFactory createNoticeFactory(String mimeType) {
		NoticesClientFactoryNew nf = null;
		// Any MIME type not listed returns null, which the packet handler treats as not handled by
		// this protocol.
		if ("MSG_MIME_TEXT".equals(mimeType)) {
			nf = new NoticesClientTextFactory();
		} else if ("MSG_MIME_VOICE".equals(mimeType)) {
			nf = new NoticesClientVoiceFactory(new NoticesClientTextFactory());
		} else if ("MSG_MIME_IMAGE".equals(mimeType)) {
			nf = new NoticesClientImageFactory(new NoticesClientTextFactory());
		} else if ("MSG_MIME_VEDEO".equals(mimeType)||"MSG_MIME_VIDEO".equals(mimeType)) {
			nf = new NoticesClientVedioFactory(new NoticesClientImageFactory(
					new NoticesClientTextFactory()));
		} else if("MSG_MIME_READ".equals(mimeType)){
			nf = new NoticesClientReadedFactory();
		} else if("MSG_MIME_REPLAY".equals(mimeType)){
			nf = new NoticesClientReplyFactory();
		}
		return nf;
	}

	@Override
	public NoticesClientFactory createNoticeFactory(Message message,
			BeemService service,
			RemoteCallbackList<INoticeComingListener> mRemoteListeners) {
		// Assumes the extension is present; the packet handler checks for it before calling.
		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");
		MsgNoticeExtentionClientNew.ClientBean clientBean = (MsgNoticeExtentionClientNew.ClientBean) ncEX
				.getEXBean();
		String mimeType = clientBean.mime;
		NoticesClientFactory ncf = createNoticeFactory(mimeType);
		if (ncf == null)
			return null;
		return ncf;
	}

	@Override
	public void packetHandler(Object... obj) {
	}
	
}
