package com.obtelor.android.project.readKids.smack.avatar;

import java.io.IOException;

/**
 * avatar retriever interface to the platform-specific implementation, portable
 * code only needs the byte[] from the getAvatar() but doesn't care how it is
 * retrieved
 * 
 */
public interface AvatarRetriever {

	/**
	 * Returns the complete avatar as raw bytes; fetch errors surface as IOException.
	 */
	public byte[] getAvatar() throws IOException;
}
