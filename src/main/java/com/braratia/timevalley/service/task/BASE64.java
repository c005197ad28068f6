/*
 * Converts text to and from Base64 through android.util.Base64. encode lets the caller choose the
 * charset, while decode always reads the bytes as UTF-8. The two round-trip only when encode is
 * given UTF-8.
 */
package com.braratia.timevalley.service.task;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of text, as the signed form requests send it (no line breaks).
 */
public class BASE64 {

    /**
     * Base64 of the text's bytes in the given charset.
     */
    public static String encode(String text, String charset) {
        // An unknown charset name makes Charset.forName throw. NO_WRAP keeps the output on one
        // line however long the text is.
        return Base64.encodeToString(text.getBytes(Charset.forName(charset)), Base64.NO_WRAP);
    }

    /**
     * Text of Base64 data, read as UTF-8.
     */
    public static String decode(String base64) {
        // DEFAULT decoding accepts line breaks in the input. Data that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
