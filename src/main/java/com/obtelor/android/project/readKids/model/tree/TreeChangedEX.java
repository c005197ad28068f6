/*
 * Marker packet extension (element "x", namespace "net.braratia.updated") for the server's push
 * that the tree has changed. parseExtension returns a fresh instance without reading the parser,
 * and toXML and getEXBean return null, so the only information carried is that the extension is
 * present.
 */
package com.obtelor.android.project.readKids.model.tree;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;
import com.obtelor.android.project.readKids.service.MessageExtentionDF;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: TreeChangedEX
 * @Description: 服务器端树变化的推送通知
 * 
 */

public class TreeChangedEX extends MessageExtentionDF {

	public static final String tree_change_element = "x";
	public static final String tree_change_namespace = "net.braratia.updated";

	public TreeChangedEX() {
		super();
		// Set in the constructor so every parsed instance reports this element and namespace.
		this.elementName = tree_change_element;
		this.nameSpace = tree_change_namespace;
	}

	@Override
	public String toXML() {
		return null;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		return new TreeChangedEX();
	}

	@Override
	public MessageExtentionBaseBean getEXBean() {
		return null;
	}

}
