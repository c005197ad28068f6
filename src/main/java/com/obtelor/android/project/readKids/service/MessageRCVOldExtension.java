/*
 * Handles the received receipt in its older form, a received element in the
 * hilink:message:extension namespace with id and type attributes.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * Received回执
 */
public class MessageRCVOldExtension extends MessageRCVExtension {
	
	public static final String old_ElementName = "received";
	public static final String old_NameSpace = "hilink:message:extension";
	
	/**
	 * Provider instance with no bean, element name or namespace; it exists so that parseExtension
	 * can be called.
	 */
	public MessageRCVOldExtension(){
		
	}
	
	public MessageRCVOldExtension(RCVBean rcvBean) {
		this.rcvBean = rcvBean;
		elementName = old_ElementName;
		nameSpace = old_NameSpace;
	}


	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(old_ElementName).append(" xmlns=\"").append(old_NameSpace).append("\"");
		buf.append(" ").append("id=\"").append(rcvBean.id).append("\"");
		buf.append(" ").append("type=\"").append(rcvBean.type).append("\"").append(">");
		buf.append("</").append(old_ElementName).append(">");
		return buf.toString();
	}


	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		RCVBean bean = new RCVBean();
		bean.id = parser.getAttributeValue("", "id");
		bean.type = parser.getAttributeValue("", "type");
		// Unlike the new form, the timestamp attribute is also read into the bean here, though
		// toXML does not write it back out.
		bean.timestamp = parser.getAttributeValue("", "timestamp");
		MessageRCVNewExtension mwExten = new MessageRCVNewExtension(bean);
		return mwExten;
	}
	
}
