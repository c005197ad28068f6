/*
 * Keeps one JSON string of configuration data under CONFIGURATION_DATA in the preference file
 * named FriendMoments_Configuration, using the base class's write and read.
 */
package com.elviria.moments;

import android.content.Context;

import com.android.lzdevstructrue.utilUi.AbstractSharedPreference;

public class ConfigurationSharedPreference extends AbstractSharedPreference {
	public static final String CONFIGURATION_DATA = "CONFIGURATION_DATA";

	public ConfigurationSharedPreference(Context context) {
		super(context, "FriendMoments_Configuration");
	}

	public void putWebData(String value){
		write(CONFIGURATION_DATA, value);
	}

	public String getWebData(){
		// Passes "" as the value to use when nothing has been stored yet.
		return read(CONFIGURATION_DATA, "");
	}

}
