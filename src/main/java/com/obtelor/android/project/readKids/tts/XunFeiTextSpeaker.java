/*
 * Wraps the iflytek SpeechSynthesizer as a TextSpeaker. The constructor runs init, which creates
 * the synthesizer and applies fixed parameters, so the other methods rely on it existing. Speaking
 * speed is stored in PreferencesManager and read back when parameters are set. startSpeak maps the
 * library's completion error to SUCCESS or ERROR.
 */
package com.obtelor.android.project.readKids.tts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obtelor.android.project.readKids.service.PreferencesManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

public class XunFeiTextSpeaker implements TextSpeaker {
	
	private SpeechSynthesizer speechSynthesizer;
	
	public XunFeiTextSpeaker(Context context, final InitListener initListener) {
		init(context, initListener);
	}
	
	@Override
	public void init(Context context, final InitListener initListener) {
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, new com.iflytek.cloud.InitListener() {
			@Override
			public void onInit(int code) {
				// The library's init code is passed through as is, without mapping to Code.
				initListener.onInit(code);
			}
		});
		setParam();
	}
	
	private void setParam() {
		speechSynthesizer.setParameter("engine_type", "cloud");
		speechSynthesizer.setParameter("voice_name", "xiaoyan");
		// Reading the stored preference lets a speed saved earlier carry over to a new instance.
		speechSynthesizer.setParameter("speed", String.valueOf(getSpeakSpeed()));
		speechSynthesizer.setParameter("pitch", "50");
		speechSynthesizer.setParameter("volume", "50");
		speechSynthesizer.setParameter("stream_type", "3");
	}

	@Override
	public void setSpeakSpeed(int value) {
		if(speechSynthesizer != null) {
			speechSynthesizer.setParameter("speed", String.valueOf(value));
		}
		// The preference is saved even with no synthesizer, so it applies at the next setParam.
		PreferencesManager.getInstance().setTtsSpeakSpeed(value);
	}

	@Override
	public int getSpeakSpeed() {
		return PreferencesManager.getInstance().getTtsSpeakSpeed();
	}
	
	@Override
	public boolean startSpeak(String text, final SynthesizerListener synthesizerListener) {
		// Only completion is forwarded; the caller's onSpeakProgress is never called by this
		// class.
		int ret = speechSynthesizer.startSpeaking(text, new com.iflytek.cloud.SynthesizerListener() {
			@Override
			public void onSpeakBegin() {}
			@Override
			public void onSpeakPaused() {}
			@Override
			public void onSpeakResumed() {}
			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {}
			@Override
			public void onCompleted(SpeechError error) {
				if(error == null) {
					synthesizerListener.onCompleted(Code.SUCCESS);
				}else{
					synthesizerListener.onCompleted(Code.ERROR);
				}
			}
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {}
			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {}
		});
		// Only a return code of 0 counts as started.
		return ret == 0;
	}

	@Override
	public void stopSpeak() {
		speechSynthesizer.stopSpeaking();
	}
	
	@Override
	public void destory() {
		speechSynthesizer.destroy();
	}
	
	public static void createUtility(Context context) {
		// Registers the application with the speech library; any exception, including a missing
		// package from getApplicationInfo, is printed and swallowed.
		try {
			context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
