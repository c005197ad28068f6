/*
 * Shared base for received-receipt extensions: subclasses set the protected rcvBean, and getEXBean
 * returns it as the common bean type.
 */
package com.obtelor.android.project.readKids.service;

public abstract class MessageRCVExtension extends MessageExtentionDF{
	
	
	/**
	 * This is an inner, non-static class, so each bean is created through an enclosing extension
	 * instance.
	 */
	public class RCVBean extends MessageExtentionBaseBean{

		public RCVBean(){}
		
		public RCVBean(String id,String timestamp, String type) {
			this(id,type);
			this.timestamp = timestamp;
		}
		
		public RCVBean(String id,String type) {
			this.id = id;
			this.type = type;
		}
		
		protected String id;
		protected String timestamp;
		protected String type;
	}
	protected RCVBean rcvBean;
	
	public MessageExtentionBaseBean getEXBean(){
		return rcvBean;
	}
}
