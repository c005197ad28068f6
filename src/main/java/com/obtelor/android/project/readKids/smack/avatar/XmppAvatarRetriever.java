/*
 * Fetches avatar bytes over XMPP. getAvatar sends a PubSub items request for one item id on the
 * avatar data node of jid, then returns the first payload item's decoded data. toAvatar accepts
 * the payload either already parsed as AvatarExtension or as raw XML that it parses again. Every
 * failure surfaces as an IOException.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.Item;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubElementType;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.SyncPacketSend;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the avatar bytes over XMPP: asks jid's "urn:xmpp:avatar:data" node for the item named
 * by the avatar id.
 */
public class XmppAvatarRetriever implements AvatarRetriever {

	private final Connection con;
	private final String jid;
	private final String id;

	public XmppAvatarRetriever(Connection con, String jid, String id) {
		this.con = con;
		this.jid = jid;
		this.id = id;
	}

	@Override
	public byte[] getAvatar() throws IOException {
		// An IQ get addressed to jid, holding an items element for the data node that names just
		// the one item whose id is the avatar hash.
		PubSub request = new PubSub();
		request.setTo(jid);
		request.setType(IQ.Type.GET);
		request.addExtension(new ItemsExtension(ItemsExtension.ItemsElementType.items,
				AvatarExtension.NAMESPACE, Collections.singletonList(new Item(id))));
		try {
			// getReply blocks until the answer comes and throws XMPPException on an error reply or
			// timeout; that becomes the IOException below.
			PubSub reply = (PubSub) SyncPacketSend.getReply(con, request);
			ItemsExtension items = (ItemsExtension) reply.getExtension(PubSubElementType.ITEMS);
			if (items != null) {
				// The first PayloadItem wins, and any later items are ignored.
				for (PacketExtension item : items.getItems()) {
					if (item instanceof PayloadItem) {
						return toAvatar(((PayloadItem<?>) item).getPayload()).getData();
					}
				}
			}
		} catch (XMPPException e) {
			throw new IOException("avatar " + id + " of " + jid + " not fetched", e);
		}
		// Reached when the reply has no items element or none of its items carries a payload.
		throw new IOException("no avatar " + id + " published by " + jid);
	}

	/**
	 * Without a provider for the data element the payload arrives as plain XML; AvatarProvider
	 * reads it then.
	 */
	private static AvatarExtension toAvatar(PacketExtension payload) throws IOException {
		if (payload instanceof AvatarExtension) {
			return (AvatarExtension) payload;
		}
		// The payload's own XML is parsed again with namespaces on, so AvatarProvider sees the
		// data element just as it would in a live stream.
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(payload.toXML()));
			AvatarExtension avatar = (AvatarExtension) new AvatarProvider().parseExtension(parser);
			if (avatar == null) {
				throw new IOException("no avatar data in " + payload.toXML());
			}
			return avatar;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad avatar payload", e);
		}
	}
}
