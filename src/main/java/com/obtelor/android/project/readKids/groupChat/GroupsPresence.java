/*
 * Builds a full presence stanza addressed to a group service with an optional owner nickname, and
 * parses the matching extension to pick up a member JID. toXML writes the whole stanza, not only
 * the x element. parseExtension returns a new GroupsPresence that copies this instance's service
 * name and nickname.
 */
package com.obtelor.android.project.readKids.groupChat;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class GroupsPresence extends Packet implements PacketExtensionProvider,
		PacketExtension {
	public static String NAMESPACE = "http://braratia.cn/protocol/mud";
	public static String OWNERNAME = "ownerName";

	private String serviceName;
	private String nickName;
	private String jid;

	public GroupsPresence(String serviceName, String nickName) {
		this.serviceName = serviceName;
		this.nickName = nickName;
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<presence id=\"" + getPacketID() + "\" to=\"" + serviceName
				+ "\">");
		buf.append("<x xmlns=\"" + NAMESPACE + "\">");

		// A null or empty nickname omits the ownerName element and leaves an empty x element.
		if (nickName != null && !"".equals(nickName)) {
			buf.append("<" + OWNERNAME + ">"
					+ StringUtils.escapeForXML(nickName) + "</" + OWNERNAME
					+ ">");
		}
		buf.append("</x>");
		buf.append("</presence>");
		return buf.toString();
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		GroupsPresence groupPresence = new GroupsPresence(serviceName, nickName);
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					// Written to this provider's own field and then copied to the result. With
					// several items the last jid wins; with none, whatever an earlier parse left
					// there is returned.
					jid = parser.getAttributeValue("", "jid");
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("x")) {
					done = true;
				}
			}
		}
		groupPresence.setJid(jid);
		return groupPresence;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}
