/*
 * Request extension in the new form, an r element in the zhg:xmpp:deadzone namespace.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class MessageReqNewExtension extends MessageReqExtention {
	
	public static final String new_ElementName = "r";
	public static final String new_NameSpace = "zhg:xmpp:deadzone";
	
	public MessageReqNewExtension(){
		
	}
	
	public MessageReqNewExtension(ReqBean rcvBean) {
		super(rcvBean);
		ElementName = new_ElementName;
		NameSpace = new_NameSpace;
	}

	/**
	 * Reads id, timestamp and type from the element's attributes and wraps them in a new, fully
	 * configured extension. The no-argument instance only serves as the provider.
	 */
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MessageReqExtention.ReqBean bean = new MessageReqExtention.ReqBean();
		bean.id = parser.getAttributeValue("", "id");
		bean.timestamp = parser.getAttributeValue("", "timestamp");
		bean.type = parser.getAttributeValue("", "type");
		MessageReqNewExtension mwExten = new MessageReqNewExtension(bean); 
		return mwExten;
	}
}
