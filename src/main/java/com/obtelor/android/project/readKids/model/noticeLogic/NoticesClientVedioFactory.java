/*
 * Builds a video notice by delegating to the injected image factory for the common fields, then
 * adding the duration read from the notice extension's client bean.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import org.jivesoftware.smack.packet.Message;

public class NoticesClientVedioFactory extends NoticesClientFactoryNew {

	private NoticesClientImageFactory imageFactory;
	
	
	
	/**
	 * imageFactory must be non-null, because every call delegates to it.
	 */
	public NoticesClientVedioFactory(NoticesClientImageFactory imageFactory) {
		super();
		this.imageFactory = imageFactory;
	}

	@Override
	public NoticeModel createNoticeModel(Object... params) {
		Message message = (Message) params[0];
		
		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");
		MsgNoticeExtentionClientNew.ClientBean clientBean = (MsgNoticeExtentionClientNew.ClientBean) ncEX
				.getEXBean();
		
		String resDuration = clientBean.resDuration;
		
	
		// resDuration
		NoticeModel notice = imageFactory.createNoticeModel(message);
		notice.setResDuration(resDuration);
		
		return notice;
	}

}
