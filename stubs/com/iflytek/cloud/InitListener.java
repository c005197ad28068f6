// Stand-in for the iFlytek speech SDK (see SpeechUtility): told when the engine is ready.
package com.iflytek.cloud;

public interface InitListener {

	/**
	 * @param code 0 when the engine is ready, otherwise an error code
	 */
	void onInit(int code);
}
