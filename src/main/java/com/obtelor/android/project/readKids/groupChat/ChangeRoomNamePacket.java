/*
 * Builds the child element of an IQ that sets a group room's name and member list in a custom
 * namespace. The constructor stores both values, and getChildElementXML renders them into the
 * query.
 */
package com.obtelor.android.project.readKids.groupChat;

import com.obtelor.android.project.readKids.service.Contact;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class ChangeRoomNamePacket extends IQ {
	private String roomName;
	private List<Contact> contacts;
	
	public ChangeRoomNamePacket(String roomName,List<Contact> contacts) {
		this.roomName = roomName;
		this.contacts = contacts;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"http://braratia.cn/protocol/mud\">");
        // A null or empty name omits the identity element, so only the members are sent.
        if (roomName != null && !"".equals(roomName)) {
            buf.append("<identity name=\"" + StringUtils.escapeForXML(roomName) +
                    "\"/>");
        }
        // contacts must not be null because its size is read. Each contact becomes one member
        // item, with its JID and name escaped for XML.
        if(contacts.size() > 0){
        	for(Contact con : contacts){
        		buf.append("<item affiliation=\"member\" jid=\"" + StringUtils.escapeForXML(con.getJID()) +
                        "\" name=\"" + StringUtils.escapeForXML(con.getName()) + "\"/>");
        	}
        }
        buf.append("</query>");
        return buf.toString();
	}
}
