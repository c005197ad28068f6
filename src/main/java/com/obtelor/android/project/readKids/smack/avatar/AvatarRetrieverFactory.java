package com.obtelor.android.project.readKids.smack.avatar;

import org.jivesoftware.smack.Connection;

/**
 * Return the retriever to get the avatar bytes from (via HTTP if the info has
 * a URL, otherwise via XMPP)
 * 
 */
public final class AvatarRetrieverFactory {
	
	private AvatarRetrieverFactory() {}
	
	public static AvatarRetriever getRetriever(Connection con, String jid, AvatarMetadataExtension.Info info) {
			String url = info.getUrl();
			// A URL in the metadata takes precedence. Without one, the avatar is fetched over XMPP
			// from the given jid by its id.
			if (url != null) {
				return new HttpClientAvatarRetriever(url);
			}
			else {
				return new XmppAvatarRetriever(con, jid, info.getId());
			}
	}
}
