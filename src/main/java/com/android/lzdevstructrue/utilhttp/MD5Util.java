package com.android.lzdevstructrue.utilhttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex MD5 of the text's bytes in charsetname (the platform charset when it is null
	 * or empty); null if the charset is unknown.
	 */
	public static String MD5Encode(String origin, String charsetname) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = charsetname == null || charsetname.length() == 0 ? origin.getBytes() : origin.getBytes(charsetname);
			return hex(md.digest(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Lower-case hex MD5 of the file's bytes, read a block at a time, so that a large video is never
	 * held in memory whole.
	 */
	public static String MD5File(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] block = new byte[8192];
			for (int n; (n = in.read(block)) != -1;) {
				md.update(block, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(md.digest());
	}

	private static String hex(byte[] digest) {
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
		}
		return new String(hex);
	}
}
