package com.obtelor.android.project.readKids.smack.avatar;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AvatarProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		AvatarExtension avatarExtension = null;
		boolean done = false;
		int depth = parser.getDepth();
		// Only the first <data> element is read. Its text becomes the extension and parsing
		// continues to the end of the extension element.
		while (!done) {
			if (avatarExtension == null
					&& parser.getEventType() == XmlPullParser.START_TAG
					&& "data".equals(parser.getName()))

			{
				avatarExtension = new AvatarExtension(parser.nextText());
			}
			if ((parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getDepth() == depth)
					|| parser.getEventType() == XmlPullParser.END_DOCUMENT)
				done = true;
			else
				parser.next();

		}
		return avatarExtension;
	}
}
