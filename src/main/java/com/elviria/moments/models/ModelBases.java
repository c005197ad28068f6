package com.elviria.moments.models;

/** 
* @ClassName ModelBases 
* @Description 网络数据请求Model基类
*/
public class ModelBases {

	public ModelBases(){}
	
	/**
	 * Only the code is set here; status and message stay null until filled from a server reply.
	 */
	public ModelBases(int resultCode){
		this.resultCode = resultCode;
	}
	
	
	/**
	 * 服务器状态
	 */
	public String status;
	
	/**
	 * 服务器返回的错误信息
	 */
	public String message;
	
	
	/**
	 * 服务器返回的错误码
	 */
	public int resultCode;
}
