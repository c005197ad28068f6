/*
 * Serves both as the member-list request and as the parser of its reply. getChildElementXML builds
 * the query sent to a group. parseIQ reads item elements up to the closing query tag, adds one
 * GroupMembers per item to this object's list, and returns this same object.
 */
package com.obtelor.android.project.readKids.model.group;

import com.obtelor.android.project.readKids.db.model.GroupMembers;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class IQGroupMembers extends IQ implements IQProvider {

	public static final String elementName = "query";
	public static final String namespaces = "http://chat.example/protocol/disco#info";
	private List<GroupMembers> groupMembers = new ArrayList<GroupMembers>();

	public IQGroupMembers() {
		super();
	}

	@Override
	public String getChildElementXML() {
		final StringBuilder buf = new StringBuilder();
		buf.append("<").append(elementName).append(" xmlns=\"")
				.append(namespaces).append("\">");
		// The request carries a single item that selects the member affiliation.
		buf.append("<item affiliation=\"member\"/>").append(
				"</").append(elementName).append(">");
		return buf.toString();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) throws Exception {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String memberJID = parser.getAttributeValue("", "jid");
					String memberName = parser.getAttributeValue("", "name");
					// Only the JID and name come from the reply, e.g. <item jid="a" name="Ann"/>
					// becomes id 0, an empty group JID, name "Ann" and JID "a". A missing
					// attribute yields null.
					GroupMembers member = new GroupMembers(0L, "", memberName,
							memberJID);
					groupMembers.add(member);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(elementName)) {
					done = true;
				}
			}
		}
		return this;

	}

	public List<GroupMembers> getGroupMembers() {
		return groupMembers;
	}
}
