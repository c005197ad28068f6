/*
 * Interface for storing and reading avatar bytes by id. The bytes can be put as an array or as a
 * stream, and I/O failures surface as IOException.
 */
package com.obtelor.android.project.readKids.smack.avatar;

import java.io.IOException;
import java.io.InputStream;

/**
 * avatar cache interface to the platform-specific implementation
 * 
 */
public interface AvatarCache {

	public byte[] get(String id) throws IOException;

	public boolean contains(String id);

	public void put(String id, byte[] bytes) throws IOException;

	public void put(String id, InputStream is) throws IOException;
}
