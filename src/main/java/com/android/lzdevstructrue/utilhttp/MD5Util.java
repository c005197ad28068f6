/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lower-case hex characters, two per
 * byte with the high nibble first. Any exception gives null, including one from a null origin.
 */
package com.android.lzdevstructrue.utilhttp;

import java.security.MessageDigest;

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
			byte[] digest = md.digest(bytes);
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Bytes are signed, so the shift sign-extends, and the 0x0f mask keeps just the
				// nibble. For example, 0xA7 is -89; -89 >> 4 is -6, and -6 & 0x0f is 10, which
				// gives 'a'. The low nibble on the next line gives '7'.
				hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
				hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
