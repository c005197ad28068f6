/*
 * Keeps per-account settings in a SharedPreferences file named after the signed-in user's JID:
 * privacy, map type, audio mode, speech speed and the last chat. One instance is shared through
 * getInstance, and the file is chosen when that instance is built. After destory, the next
 * getInstance builds a fresh instance and opens the file for the JID current at that time. Every
 * stored value is written with commit, which writes synchronously.
 */
package com.obtelor.android.project.readKids.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.service.location.LocationConfiguration;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.CheckAccountGetJIDData;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.util.List;

public class PreferencesManager {
	private SharedPreferences sharedPreferences;
	private static final int MAP_BAIDU= 0;
	private static final int MAP_GOOGLE= 1;
    /**
     * 隐私设置
     */
    private static final String PRIVACY_SETTING="PRIVACY_SETTING";
    public static final String PRIVACY_OPEN="0";
    public static final String PRIVACY_CLOSE="1";
    private static final String ORTHERS_JID = "ORTHERS_JID";
    private static final String CHAT_CONTENT = "CHAT_CONTENT";
    
    private static final String MAP_TYPE = "MAP_TYPE";
    private static final String AUDIO_MODEL = "AUDIO_MODEL";
    private static final String TTS_SPEAK_SPEED = "TTS_SPEAK_SPEED";
    /**
     * Held only in memory, not in the preferences file, so it is lost when destory drops the
     * instance.
     */
    private List<String> grouppics; //成员头像列表
    
    public List<String> getGrouppics() {
		return grouppics;
	}

	public void setGrouppics(List<String> grouppics) {
		this.grouppics = grouppics;
	}

	public static PreferencesManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from creating two instances.
        if (preferencesManager == null) {
            synchronized (PreferencesManager.class) {
                if (preferencesManager == null) {
                	preferencesManager = new PreferencesManager();
                }
            }
        }
        return preferencesManager;
    }
    private static PreferencesManager preferencesManager;
    
    private PreferencesManager(){
    	// Opens the file here so that methods reading the sharedPreferences field directly find it
    	// already set.
    	getSharedPreferences();
    }

    
    private SharedPreferences getSharedPreferences(){
        if(sharedPreferences==null){
        	sharedPreferences = BeemApplication.getContext()
                    .getSharedPreferences(AccountManager.getInstance().getSelfJID(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
    
    /**
     * 设置 账号服务器配置信息
     * @param cJID
     */
    public void saveServerConfig(CheckAccountGetJIDData cJID){
    	setPrivacySetting(cJID.getPrivacy());
    }

    /**
     * 从内存中去除数据
     */
    public void destory() {
    	// Only clears the static reference; data already stored in the file stays.
    	preferencesManager = null;
    }

    public void setAudioMode(int model) {
		getSharedPreferences().edit().putInt(AUDIO_MODEL, model).commit();
	}

	public int getAudioMode() {
		return (getSharedPreferences().getInt(AUDIO_MODEL, 0));
	}
    
    public void setLastChatContent(String othersJID, String content) {
    	SharedPreferences.Editor editor = getSharedPreferences().edit();
    	// Both values go into one editor and one commit, so the stored person and content always
    	// change together.
    	editor.putString(ORTHERS_JID, othersJID);
    	editor.putString(CHAT_CONTENT, content);
    	editor.commit();
    }
    
    public String getLastChatPeople() {
    	return getSharedPreferences().getString(ORTHERS_JID, "");
    }
    
    public String getLastChatContent() {
    	return getSharedPreferences().getString(CHAT_CONTENT, "");
    }
    
    /**
     * 设置隐私设置
     * @param open
     */
    public void setPrivacySetting(String open){
    	sharedPreferences.edit().putString(PRIVACY_SETTING, open).commit();
    }
    
    /**
     * 获取隐私设置
     * @return
     */
    public String getPrivacySetting(){
    	// Defaults to PRIVACY_OPEN when nothing has been saved.
    	return sharedPreferences.getString(PRIVACY_SETTING, PRIVACY_OPEN);
    }

    public void setMapType(LocationConfiguration.MapType mapType) {
    	// Any value other than Baidu, null included, is stored as Google.
    	if(mapType == LocationConfiguration.MapType.Baidu)
    		sharedPreferences.edit().putInt(MAP_TYPE, MAP_BAIDU).commit();
    	else
    		sharedPreferences.edit().putInt(MAP_TYPE, MAP_GOOGLE).commit();
    }
    
    public LocationConfiguration.MapType getMapType() {
    	LocationConfiguration.MapType type = LocationConfiguration.MapType.Baidu;
    	// -2 means no map type has been saved yet
    	int mapType = sharedPreferences.getInt(MAP_TYPE, -2);
    	
		if(mapType == MAP_BAIDU)
			type = LocationConfiguration.MapType.Baidu;
		else if(mapType == MAP_GOOGLE)
			type = LocationConfiguration.MapType.Google;
		else {
			// Reached when nothing is saved or the saved code is unknown. If ZHGUtils.isZh is true
			// the result is Baidu; otherwise it is Google only if the has_google_map flag is
			// present, else Baidu. For example, a saved 1 returns Google without reaching this
			// check.
			if(ZHGUtils.isZh())
				type = LocationConfiguration.MapType.Baidu;
			else if(FurtherControl.hasFurther(BeemApplication.getContext(), "has_google_map"))
				type = LocationConfiguration.MapType.Google;
			else
				type = LocationConfiguration.MapType.Baidu;
		}
		return type;
    }

    public void setTtsSpeakSpeed(int speed) {
    	sharedPreferences.edit().putInt(TTS_SPEAK_SPEED, speed).commit();
    }
    
    public int getTtsSpeakSpeed() {
    	// Returns 50 when no speed has been saved.
    	return sharedPreferences.getInt(TTS_SPEAK_SPEED, 50);
    }
}
