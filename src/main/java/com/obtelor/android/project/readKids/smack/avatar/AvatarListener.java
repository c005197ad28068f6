/*
 * Callback that reports an avatar change with the sender's JID, nick and metadata entries.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import java.util.List;

public interface AvatarListener {
	public void onAvatarChange(String jid, String nick,
			List<AvatarMetadataExtension.Info> infos);
}
