package com.obtelor.android.project.readKids.tts;

/**
 * Receives the engine's init result. GoogleTextSpeaker calls it synchronously from its
 * constructor.
 */
public interface InitListener{

	/**
	 * 初始化完成时回调。
	 *
	 * @param code : SUCCESS 初始化成功；
	 *					其它值：初始化失败；
	 */
	void onInit(int code);
}
