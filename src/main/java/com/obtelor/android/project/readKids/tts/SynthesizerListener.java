package com.obtelor.android.project.readKids.tts;

/**
 * Neither engine here calls onSpeakProgress; only onCompleted is delivered.
 */
public interface SynthesizerListener{
	
	/**
	 * 合成结束时回调。
	 *
	 * @param code 结果码，成功时为SUCCESS
	 */
	void onCompleted(int code);
	
	/**
	 * 合成进度回调。
	 *
	 * @param percent 合成百分比
	 * @param beginPos 高亮文本的起始位置
	 * @param endPos 高亮文本的结束位置
	 */
	void onSpeakProgress(int percent,int beginPos,int endPos);
}
