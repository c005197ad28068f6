// Stand-in for the iFlytek speech SDK (see SpeechUtility): the synthesizer hands the speaking on
// to Android's own TextToSpeech and maps the SDK's parameters onto it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {

	private static final String UTTERANCE_ID = "iflytek-standin";

	private final TextToSpeech tts;
	private final Map<String, String> parameters = new HashMap<String, String>();
	private volatile SynthesizerListener synthesizerListener;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (initListener != null) {
					initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				SynthesizerListener listener = synthesizerListener;
				if (listener != null) {
					listener.onSpeakBegin();
				}
			}

			@Override
			public void onDone(String utteranceId) {
				SynthesizerListener listener = synthesizerListener;
				if (listener != null) {
					listener.onCompleted(null);
				}
			}

			@Override
			public void onError(String utteranceId) {
				onError(utteranceId, TextToSpeech.ERROR);
			}

			@Override
			public void onError(String utteranceId, int errorCode) {
				SynthesizerListener listener = synthesizerListener;
				if (listener != null) {
					listener.onCompleted(new SpeechError(errorCode));
				}
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	/**
	 * Kept until the next startSpeaking, which applies them: speed and pitch (0 to 100, 50 is
	 * normal), volume (0 to 100), stream_type (an AudioManager stream) and voice_name (the SDK's
	 * voices are Mandarin ones). engine_type has no meaning here.
	 */
	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/**
	 * @return 0 when the text was queued for speaking, otherwise TextToSpeech.ERROR
	 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		synthesizerListener = listener;
		Bundle params = new Bundle();
		if (parameters.containsKey("speed")) {
			tts.setSpeechRate(Integer.parseInt(parameters.get("speed")) / 50f);
		}
		if (parameters.containsKey("pitch")) {
			tts.setPitch(Integer.parseInt(parameters.get("pitch")) / 50f);
		}
		if (parameters.containsKey("volume")) {
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME,
					Integer.parseInt(parameters.get("volume")) / 100f);
		}
		if (parameters.containsKey("stream_type")) {
			params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,
					Integer.parseInt(parameters.get("stream_type")));
		}
		if (parameters.containsKey("voice_name")) {
			tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
		}
		int ret = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, UTTERANCE_ID);
		return ret == TextToSpeech.SUCCESS ? 0 : ret;
	}

	public void stopSpeaking() {
		tts.stop();
	}

	public boolean destroy() {
		tts.shutdown();
		return true;
	}
}
