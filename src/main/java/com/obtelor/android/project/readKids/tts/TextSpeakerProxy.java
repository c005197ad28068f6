/*
 * Picks one speech engine when constructed and forwards every TextSpeaker call to it unchanged.
 * The type argument chooses the engine, and any other value falls back to the device locale.
 */
package com.obtelor.android.project.readKids.tts;

import android.content.Context;

import com.obtelor.android.project.readKids.BeemApplication;

import java.util.Locale;

public class TextSpeakerProxy implements TextSpeaker {

	/**
	 * Consecutive values 0, 1 and 2, which match the switch cases in the constructor.
	 */
	public static final int CHINA = 0;
	public static final int JAPANESE = CHINA + 1;
	public static final int ENGLISH = JAPANESE + 1;

	private TextSpeaker mTextSpeaker;

	public TextSpeakerProxy(Context context, InitListener initListener, int type) {
		// Both engine constructors call init, so initListener is driven from here; the Google
		// engine calls it before this constructor returns.
		switch (type) {
		case CHINA:
			mTextSpeaker = new XunFeiTextSpeaker(context, initListener);
			break;
		case JAPANESE:
			mTextSpeaker = new GoogleTextSpeaker(context,
					GoogleTextSpeaker.LANGUAGE_JAPANESE, initListener);
			break;
		case ENGLISH:
			mTextSpeaker = new GoogleTextSpeaker(context,
					GoogleTextSpeaker.LANGUAGE_ENGLISH, initListener);
			break;
		default:
			// For a type outside 0–2, the application context's locale decides, not the context
			// passed in: "zh" picks XunFeiTextSpeaker, "ja" picks Japanese, and anything else,
			// such as "fr", gets English.
			Locale locale = BeemApplication
					.getContext().getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			if (language.endsWith("zh"))
				mTextSpeaker = new XunFeiTextSpeaker(context, initListener);
			else if (language.endsWith("ja"))
				mTextSpeaker = new GoogleTextSpeaker(context,
						GoogleTextSpeaker.LANGUAGE_JAPANESE, initListener);
			else
				mTextSpeaker = new GoogleTextSpeaker(context,
						GoogleTextSpeaker.LANGUAGE_ENGLISH, initListener);
			break;
		}
	}

	@Override
	public void init(Context context, InitListener initListener) {
		mTextSpeaker.init(context, initListener);
	}

	@Override
	public boolean startSpeak(String text,
			SynthesizerListener synthesizerListener) {
		return mTextSpeaker.startSpeak(text, synthesizerListener);
	}

	@Override
	public void setSpeakSpeed(int value) {
		mTextSpeaker.setSpeakSpeed(value);
	}

	@Override
	public void stopSpeak() {
		mTextSpeaker.stopSpeak();
	}
	
	@Override
	public void destory() {
		mTextSpeaker.destory();
	}

	@Override
	public int getSpeakSpeed() {
		return mTextSpeaker.getSpeakSpeed();
	}
}
