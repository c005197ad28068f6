/*
 * A Smack IQ for avatar requests in namespace "zhg:a" that is also its own IQProvider. Sending it
 * writes elementName (default "u") with optional escaped <j> and <h> children. Parsing a reply
 * reads a hash from the "h" attribute of the first <i> element, or stops at the closing
 * rElementName.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class AvatarIq extends IQ implements IQProvider {
	public static String rElementName = "r";
	public static String NAMESPACE = "zhg:a";
	
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	public String elementName = "u";
	
	private String jid, hash;
	
	public AvatarIq(){
		
	}
	public AvatarIq(String jid, String hash, String elementName) {
		super();
		this.jid = jid;
		this.hash = hash;
		this.elementName = elementName;
	}
	@Override
	public String getChildElementXML() { 
		StringBuilder buf = new StringBuilder();
		// Empty or null values are left out; for example, jid "a@b", no hash and elementName "u"
		// give <u xmlns="zhg:a"><j>a@b</j></u>.
		buf.append("<" + elementName + " xmlns=\"").append(NAMESPACE).append(
				"\">");
		// 请求指定参与者的头像
		if (jid != null && !"".equals(jid)) {
			buf.append("<j>").append(StringUtils.escapeForXML(jid)).append("</j>");
		}
		if (hash != null && !"".equals(hash)) {
			buf.append("<h>").append(StringUtils.escapeForXML(hash)).append("</h>");
		}
		buf.append("</" + elementName + ">");
		return buf.toString();
	}
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		AvatarIq mAvatarIq = new AvatarIq();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("i")) {
					String sid = parser.getAttributeValue("", "h");
					if ("".equals(sid)) {
						sid = "";
					}
					mAvatarIq.setHash(sid);
					done = true;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(rElementName)) {
					done = true;
				}
			}
		}
		return mAvatarIq;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
}
