/*
 * Wraps a single TextSpeaker so a view can start, stop and tune speech output.
 * initSpeechSynthesizer must run before the other speaker methods, because it is the only place
 * textSpeaker is assigned.
 */
package com.android.wellchat.ui.activity.presenter;

import android.content.Context;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.tts.InitListener;
import com.obtelor.android.project.readKids.tts.SynthesizerListener;
import com.obtelor.android.project.readKids.tts.TextSpeaker;
import com.obtelor.android.project.readKids.tts.TextSpeakerProxy;

import java.util.Locale;

public class TextToSpeechPresenter extends IBasePresenter {

	/**
	 * Null until initSpeechSynthesizer runs; each later call replaces it.
	 */
	private TextSpeaker textSpeaker;

	public TextToSpeechPresenter(IBaseView iBV, Context cxt) {
		super(iBV, cxt);
	}

	public void initSpeechSynthesizer(InitListener initListener, int mode) {
		// An existing speaker is stopped and destroyed before it is replaced, so two speakers are
		// never active at once.
		if (textSpeaker != null) {
			textSpeaker.stopSpeak();
			textSpeaker.destory();
		}
		textSpeaker = new TextSpeakerProxy(cxt, initListener,mode);
	}

	public boolean textToSpeech(String content,SynthesizerListener synthesizerListener) {
		return textSpeaker.startSpeak(content, synthesizerListener);
	}

	public void stopSpeak() {
		textSpeaker.stopSpeak();
	}

	public void destorySpeaker(){
		textSpeaker.destory();
	}

	public int getDefaultSpeakerMode() {
		int mode;
		// The mode comes from the app's current locale, not from the speaker.
		Locale locale = BeemApplication.getContext().getResources()
				.getConfiguration().locale;
		String lan = locale.getLanguage();
		// 0: Chinese, 1: Japanese, 2: English
		if (lan.endsWith("zh")) {
			mode = 0;
		} else if (lan.endsWith("ja")) {
			mode = 1;
		} else {
			mode = 2;
		}
		return mode;
	}
    
	public void setSpeakSpeed(int value) {
		textSpeaker.setSpeakSpeed(value);
	}

	public int getSpeakSpeed() {
		return textSpeaker.getSpeakSpeed();
	}
    
}
