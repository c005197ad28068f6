/*
 * PubSub payload that carries one avatar image as base64 text inside a data element. getData
 * decodes that text back to bytes, and toXML writes it out unchanged.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Avatar image published on the "urn:xmpp:avatar:data" node: the image bytes as base64 text of a
 * &lt;data/&gt; element.
 */
public class AvatarExtension implements PacketExtension {

	public static final String ELEMENT = "data";
	public static final String NAMESPACE = "urn:xmpp:avatar:data";

	private final String base64;

	public AvatarExtension(String base64) {
		this.base64 = base64;
	}

	/**
	 * The decoded image bytes.
	 */
	public byte[] getData() {
		return StringUtils.decodeBase64(base64);
	}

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
		// The base64 text is placed in the element as given, so it must already be valid base64
		// for getData to decode it back.
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">" + base64 + "</" + ELEMENT + ">";
	}
}
