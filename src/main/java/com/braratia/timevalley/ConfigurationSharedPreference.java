/*
 * Stores one configuration string under a single key in the TimeValley_Configuration preference
 * store and reads it back, passing an empty string as the fallback.
 */
package com.braratia.timevalley;

import android.content.Context;

import com.android.lzdevstructrue.utilUi.AbstractSharedPreference;

public class ConfigurationSharedPreference extends AbstractSharedPreference {

    //web app 信息
    public static final String CONFIGURATION_DATA="CONFIGURATION_DATA";

    public ConfigurationSharedPreference(Context mContext) {
        super(mContext, "TimeValley_Configuration");
    }

    public void putWebData(String dataConfiguration){
        write(CONFIGURATION_DATA,dataConfiguration);
    }
    public String getWebData(){
        return  read(CONFIGURATION_DATA,"");
    }


}
