/*
 * Server reply for sending a post: the base status fields plus a TalkingSendData payload in
 * resultData.
 */
package com.elviria.moments.model.talkingSend.bll;

import com.elviria.moments.models.ModelBases;

/** 
* @ClassName TalkingSendModel 
* @Description 发送说说返回实体
*/
public class TalkingSendModel extends ModelBases{

	public TalkingSendModel(){}
	
	public TalkingSendModel(int result) {
		super(result);
	}

	
	/**
	 * 实体数据
	 */
	public TalkingSendData resultData;
}
