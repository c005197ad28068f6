/*
 * Parses the group-change extension shown in the sample into four values: the action taken on a
 * room, the type attribute, an optional new room name and the affected contacts. parseExtension
 * builds and returns a fresh packet rather than filling the provider instance itself. The getters
 * then expose what that parse collected.
 */
package com.obtelor.android.project.readKids.groupChat;

import com.obtelor.android.project.readKids.service.Contact;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * <x xmlns="http://braratia.cn/protocol/mud#user" type="normal" action="add" from="123456789@domain" to="987654321@domain" >
 * <item jid="654323456@domain" affiliation="member" name="xxxx"/>
 * <item jid="666666666@domain" affiliation="member"/>
 * <item jid="6666666768@domain" affiliation="none"/>
 * </x>
 * 
 */
public class GroupMessagePacket extends Packet implements
		PacketExtensionProvider, PacketExtension {
	public static final String ELEMENT = "x";
	public static final String NAMESPACE = "http://braratia.cn/protocol/mud#user";
	public static final String GROUP_ACTION_ADD = "add";
	public static final String GROUP_ACTION_REMOVE = "remove";
	public static final String GROUP_ACTION_DELETE = "delete";
	public static final String GROUP_ACTION_UPDATE = "update";

	/**
	 * Stays null until parsing sets it, either from the action attribute or from the first item's
	 * affiliation.
	 */
	private String action = null;
	private String permission = null;
	private String newRoomName;
	private List<Contact> contacts;

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		return null;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return this.permission;
	}

	/**
	 * Replaces a null name with an empty string and stores it, so this getter never returns null,
	 * even when no subject element was present.
	 */
	public String getNewRoomName() {
		if (this.newRoomName == null)
			this.newRoomName = "";
		return this.newRoomName;
	}

	public void setNewRoomName(String newRoomName) {
		this.newRoomName = newRoomName;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		GroupMessagePacket packet = new GroupMessagePacket();
		List<Contact> conList = new ArrayList<Contact>();
		Contact contact = null;
		// Only the four known action values are stored. Any other or missing value leaves the
		// action null for the item loop to decide.
		if (parser.getName().equals(ELEMENT)) {
			String groupAction = parser.getAttributeValue("", "action");
			if (GROUP_ACTION_ADD.equals(groupAction)) {
				packet.setAction(GROUP_ACTION_ADD);
			} else if (GROUP_ACTION_REMOVE.equals(groupAction)) {
				packet.setAction(GROUP_ACTION_REMOVE);
			}else if (GROUP_ACTION_DELETE.equals(groupAction)) {
				packet.setAction(GROUP_ACTION_DELETE);
			}else if (GROUP_ACTION_UPDATE.equals(groupAction)) {
				packet.setAction(GROUP_ACTION_UPDATE);
			}
			String permission = parser.getAttributeValue("", "type");
			packet.setPermission(permission);
		}
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// nextText consumes the subject's text and its end tag, so the loop carries on
				// after the subject element.
				if(parser.getName().equals("subject")){
					String newRoomName = parser.nextText();
					packet.setNewRoomName(newRoomName);
				}else if (parser.getName().equals("item")) {
					String affiliation = parser.getAttributeValue("", "affiliation");
					String jid = parser.getAttributeValue("", "jid");
					String name = parser.getAttributeValue("", "name");
					contact = new Contact(jid);
					contact.setName(name);
					// An action already set from the attribute is kept; otherwise the first item
					// decides it. For example, no action attribute with items of affiliation none
					// then member gives action remove and both contacts in the list. Items with
					// any other affiliation are dropped, and every item needs an affiliation
					// attribute because equals is called on it.
					if (affiliation.equals("member")) {
						conList.add(contact);
						if (packet.getAction() == null)
							packet.setAction(GROUP_ACTION_ADD);
					} else if (affiliation.equals("none")) {
						if (packet.getAction() == null)
							packet.setAction(GROUP_ACTION_REMOVE);
						conList.add(contact);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Stops at the closing x tag, leaving the parser on that end tag as Smack
				// extension providers expect.
				if (parser.getName().equals(ELEMENT)) {
					done = true;
				}
			}
		}
		packet.setContacts(conList);
		return packet;
	}
}
