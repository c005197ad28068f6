/*
 * Request extension in the older form, a request element in the hilink:message:extension
 * namespace, the same namespace the old received receipt uses.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class MessageReqOldExtension extends MessageReqExtention {
	
	public static final String old_ElementName = "request";
	public static final String old_NameSpace = "hilink:message:extension";
	
	public MessageReqOldExtension(){
		
	}
	
	public MessageReqOldExtension(ReqBean rcvBean) {
		super(rcvBean);
		ElementName = old_ElementName;
		NameSpace = old_NameSpace;
	}

	/**
	 * Builds the bean from the id, timestamp and type attributes and returns a new old-form
	 * extension holding it.
	 */
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MessageReqExtention.ReqBean bean = new MessageReqExtention.ReqBean();
		bean.id = parser.getAttributeValue("", "id");
		bean.timestamp = parser.getAttributeValue("", "timestamp");
		bean.type = parser.getAttributeValue("", "type");
		MessageReqOldExtension mwExten = new MessageReqOldExtension(bean);
		return mwExten;
	}
	
}
