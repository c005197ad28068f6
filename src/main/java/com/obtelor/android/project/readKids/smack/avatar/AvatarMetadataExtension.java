/*
 * XMPP metadata extension for the "urn:xmpp:avatar:metadata" node, plus an Info value type. Info
 * pairs the item id, which XmppAvatarRetriever uses to fetch the data item, with an optional HTTP
 * url, which HttpClientAvatarRetriever can download instead.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Avatar metadata published on the "urn:xmpp:avatar:metadata" node. Each Info describes one
 * published image: its id (the hash that names the item holding the data) and, when the image is
 * served over HTTP, its url. This extension carries no info, which announces no avatar.
 */
public class AvatarMetadataExtension implements PacketExtension {

	public static final String ELEMENT = "metadata";
	public static final String NAMESPACE = "urn:xmpp:avatar:metadata";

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
		// Only the bare element is written, whatever Info objects exist elsewhere, so a published
		// copy of this always announces no avatar.
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>";
	}

	/**
	 * One published avatar image.
	 */
	public static class Info {
		private final String id;
		private final String url;

		/**
		 * @param url null when the image is only published over XMPP
		 */
		public Info(String id, String url) {
			this.id = id;
			this.url = url;
		}

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}
	}
}
