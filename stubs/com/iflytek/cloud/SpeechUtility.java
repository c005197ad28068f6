// Stand-in for the iFlytek speech SDK, which can't be had here: registering the app needs no
// service; the speaking itself goes to Android's own TextToSpeech (see SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/**
	 * params is the SDK's "appid=..." string; the stand-in has no account to register it with.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
