package com.elviria.moments.model.talkingSend.bll;

/** 
* @ClassName TalkingSendData 
* @Description 发送说说返回数据
*/
public class TalkingSendData {

	/**
	 * 朋友圈ID
	 */
	public String talkid;
	
	/**
	 * 发送时间
	 */
	public String sendertime;
}
