/*
 * Common contract of the speech engines. init reports through InitListener, and startSpeak reports
 * through SynthesizerListener with the Code values below.
 */
package com.obtelor.android.project.readKids.tts;

import android.content.Context;

public interface TextSpeaker{
	
	class Code {
		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
	}

	void init(Context context, InitListener initListener);

	boolean startSpeak(String text, SynthesizerListener synthesizerListener);
	
	void setSpeakSpeed(int value);
	
	int getSpeakSpeed();

	void stopSpeak();

	void destory();
	
}
