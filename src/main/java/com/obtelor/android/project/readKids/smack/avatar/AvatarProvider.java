package com.obtelor.android.project.readKids.smack.avatar;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AvatarProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		AvatarExtension avatarExtension = null;
		AvatarMetadataExtension metadataExtension = new AvatarMetadataExtension();
		StringBuilder data = new StringBuilder();
		boolean done = false;
		// Only the first <data> element is read. Its text becomes the extension and parsing stops
		// there, leaving later events unread.
		while (!done) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& "data".equals(parser.getName()))

			{
				data.append(parser.nextText());
				avatarExtension = new AvatarExtension(data.toString());
				break;
			} else
				parser.next();

		}
		return avatarExtension;
	}
}
