/*
 * One class serves both as the outgoing request, whose child is an empty query element in the
 * disco#items namespace, and as the IQProvider that reads the reply into a fresh instance, so
 * parsing never changes the registered provider instance.
 */
package com.obtelor.android.project.readKids.model.group;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the server for the address of its group service. Like IQGroups it is both the request and
 * the parser of the reply; the reply lists the service as an item whose jid is the address.
 */
public class IQGroupService extends IQ implements IQProvider {

	/**
	 * This element name and namespace are also the key under which the provider is registered with
	 * Smack.
	 */
	public static final String elementName = "query";
	public static final String namespaces = "http://chat.example/protocol/disco#items";
	private String serviceName;

	public IQGroupService() {
		super();
	}

	@Override
	public String getChildElementXML() {
		final StringBuilder buf = new StringBuilder();
		// Produces a self-closing query element with only the namespace attribute.
		buf.append("<").append(elementName).append(" xmlns=\"")
				.append(namespaces).append("\" />");
		return buf.toString();
	}

	/**
	 * Builds a new packet for each reply. The first item's jid is the service address; a reply
	 * without items leaves it null.
	 */
	@Override
	public IQ parseIQ(final XmlPullParser parser) throws Exception {
		IQGroupService result = new IQGroupService();
		boolean done = false;
		// Reads until the closing query tag; end tags of nested items do not stop the loop.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Only the first item counts; later items are ignored once serviceName is set.
				if (parser.getName().equals("item") && result.serviceName == null) {
					// The empty namespace reads the unqualified jid attribute; an item without it
					// leaves serviceName null, so a later item can still supply it.
					result.serviceName = parser.getAttributeValue("", "jid");
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(elementName)) {
					done = true;
				}
			}
		}
		return result;
	}

	public String getServiceName() {
		return serviceName;
	}
}
