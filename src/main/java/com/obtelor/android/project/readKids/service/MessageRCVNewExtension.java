/*
 * Builds and parses the received receipt as an x element in the zhg:xmpp:received namespace,
 * carrying id and type attributes.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * Received回执
 */
public class MessageRCVNewExtension extends MessageRCVExtension {
	
	public static final String new_ElementName = "x";
	public static final String new_NameSpace = "zhg:xmpp:received";
	
	/**
	 * Used as the provider instance. It has no bean and no element name or namespace, so only
	 * parseExtension should be called on it.
	 */
	public MessageRCVNewExtension(){
		
	}
	
	public MessageRCVNewExtension(RCVBean rcvBean) {
		this.rcvBean = rcvBean;
		elementName = new_ElementName;
		nameSpace = new_NameSpace;
	}


	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(new_ElementName).append(" xmlns=\"").append(new_NameSpace).append("\"");
		// The bean's timestamp is not written, and a null id or type is appended as the text null.
		buf.append(" ").append("id=\"").append(rcvBean.id).append("\"");
		buf.append(" ").append("type=\"").append(rcvBean.type).append("\"").append(">");
		buf.append("</").append(new_ElementName).append(">");
		return buf.toString();
	}


	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		RCVBean bean = new RCVBean();
		bean.id = parser.getAttributeValue("", "id");
		bean.type = parser.getAttributeValue("", "type");
		MessageRCVNewExtension mwExten = new MessageRCVNewExtension(bean);
		return mwExten;
	}
	
}
