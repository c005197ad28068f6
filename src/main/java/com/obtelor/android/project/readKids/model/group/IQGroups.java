/*
 * Serves both as the joined-groups request and as the parser of its reply. The request is an empty
 * query element. parseIQ reads item elements up to the closing query tag, builds one GroupModel
 * per item into this object's list, and returns this same object.
 */
package com.obtelor.android.project.readKids.model.group;

import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class IQGroups extends IQ implements IQProvider {

	public static final String elementName = "query";
	public static final String namespaces = "http://chat.example/protocol/disco#joined_rooms";
	private List<GroupModel> groups = new ArrayList<GroupModel>();

	public IQGroups() {
		super();
	}

	@Override
	public String getChildElementXML() {
		final StringBuilder buf = new StringBuilder();
		buf.append("<").append(elementName).append(" xmlns=\"")
				.append(namespaces).append("\" />");
		return buf.toString();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) throws Exception {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String groupJID = parser.getAttributeValue("", "jid");
					String groupName = parser.getAttributeValue("", "name");
					String permission = parser.getAttributeValue("", "type");
					// The id is the hash of a random UUID, and the owner fields are the signed-in
					// account's JID and display name. The type attribute becomes the permission,
					// e.g. <item jid="g1" name="Class" type="2"/> yields permission 2. A missing
					// or non-numeric type makes parseInt throw, which ends parseIQ with that
					// exception.
					GroupModel gm = new GroupModel(
							UUID.randomUUID().hashCode(),
							groupJID,
							groupName,
							AccountManager.getInstance().getSelfJID(),
							AccountManager.getInstance().getSelfDisplayName(),
							Integer.parseInt(permission));
					groups.add(gm);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(elementName)) {
					done = true;
				}
			}
		}
		return this;

	}

	public List<GroupModel> getGroups() {
		return groups;
	}

}
