/*
 * Acts both as the outgoing IQ that asks for a group's members and as the provider that parses the
 * reply. getChildElementXML sends a fixed query. parseIQ reads the reply's items and identity into
 * a new packet and leaves this instance unchanged.
 */
package com.obtelor.android.project.readKids.groupChat;

import com.obtelor.android.project.readKids.service.Contact;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetMUCMembersPacket extends IQ implements IQProvider {

	public static final String NAMESPACE = "http://braratia.cn/protocol/disco#info";
	private List<Contact> MUCMembers;
	private String subject;

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		GetMUCMembersPacket packet = new GetMUCMembersPacket();
		List<Contact> contacts = new ArrayList<Contact>();
		String sub = null;
		boolean done = false;
		// Pulls events until the closing query tag. Every item with a jid becomes a Contact, whose
		// name may be null, and items without a jid are skipped.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String jid = parser.getAttributeValue("", "jid");
					String name = parser.getAttributeValue("", "name");
					if (jid != null) {
						Contact contact = new Contact(jid);
						contact.setName(name);
						contacts.add(contact);
					}
				}
				if (parser.getName().equals("identity")) {
					// Takes the identity's second attribute by position rather than by name, so
					// the subject depends on attribute order in the reply. With several identity
					// elements, the last one wins.
					sub = parser.getAttributeValue(1);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		packet.setMUCMembers(contacts);
		packet.setSubject(sub);
		return packet;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"" + NAMESPACE + "\">");
		buf.append("<item affiliation=\"member\"/>");
		buf.append("</query>");

		return buf.toString();
	}

	public List<Contact> getMUCMembers() {
		return MUCMembers;
	}

	public void setMUCMembers(List<Contact> mUCMembers) {
		MUCMembers = mUCMembers;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
