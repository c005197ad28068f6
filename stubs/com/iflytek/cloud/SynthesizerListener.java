// Stand-in for the iFlytek speech SDK (see SpeechUtility): progress of one startSpeaking call.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	/**
	 * @param error null when the text was spoken to the end
	 */
	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle bundle);

	void onBufferProgress(int percent, int beginPos, int endPos, String info);
}
