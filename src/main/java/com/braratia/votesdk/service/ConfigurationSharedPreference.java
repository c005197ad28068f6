/*
 * Stores one web-data string in the "Vote_Configuration" preferences, Base64-encoding it on write
 * and decoding it on read.
 */
package com.braratia.votesdk.service;

import android.content.Context;
import android.util.Base64;

import com.android.lzdevstructrue.utilUi.AbstractSharedPreference;

public class ConfigurationSharedPreference extends AbstractSharedPreference {

    public static final String CONFIGURATION_DATA = "CONFIGURATION_DATA";

    public ConfigurationSharedPreference(Context context) {
        super(context, "Vote_Configuration");
    }

    /**
     * A null webData throws here, because getBytes is called on it.
     */
    public void putWebData(String webData) {
        write(CONFIGURATION_DATA, Base64.encodeToString(webData.getBytes(), Base64.DEFAULT));
    }

    /**
     * Uses the platform default charset, as putWebData does, so a round trip returns the stored
     * text.
     */
    public String getWebData() {
        return new String(Base64.decode(read(CONFIGURATION_DATA, ""), Base64.DEFAULT));
    }
}
