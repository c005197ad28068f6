/*
 * Shared base for request extensions: a subclass passes a ReqBean and sets ElementName and
 * NameSpace. toXML then writes an empty element with id, type and timestamp attributes and logs
 * the result before returning it.
 */
package com.obtelor.android.project.readKids.service;

import com.android.lzdevstructrue.utillog.LZL;

public abstract class MessageReqExtention extends MessageExtentionDF{

	protected ReqBean reqBean;
	protected String ElementName;
	protected String NameSpace;
	
	/**
	 * Overridden to return the capitalized fields that the subclasses set, not the parent's
	 * elementName and nameSpace.
	 */
	@Override
	public String getElementName() {
		return ElementName;
	}

	@Override
	public String getNamespace() {
		return NameSpace;
	}

	public MessageReqExtention(ReqBean reqBean) {
		this.reqBean = reqBean;
	}
	
	public MessageExtentionBaseBean getEXBean(){
		return reqBean;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ElementName).append(" xmlns=\"").append(NameSpace).append("\"");
		buf.append(" ").append("id=\"").append(reqBean.id).append("\"");
		buf.append(" ").append("type=\"").append(reqBean.type).append("\"");
		buf.append(" ").append("timestamp=\"").append(reqBean.timestamp).append("\"").append(">");
		buf.append("</").append(ElementName).append(">");
		LZL.i("message_request_extention", buf.toString());
		return buf.toString();
	}

	/**
	 * This is an inner class, so a bean is created through an enclosing extension instance.
	 */
	public class ReqBean extends MessageExtentionBaseBean {
		public ReqBean() {
		}

		public String id;
		public String timestamp;
		public String type;
	}

	public MessageReqExtention() {
	}
}
