/*
 * Parses a received extension (element "x", namespace "zhg:xmpp:webnotice") into an OfficeBean,
 * using the same pattern as the client notice parser. The no-argument instance does the parsing.
 * parseExtension reads the MIME attribute, collects the nickname, reply and resource text, and
 * returns a new instance that carries the bean, with its element name and namespace set.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;
import com.obtelor.android.project.readKids.service.MessageExtentionDF;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * MSG_MIME_NORMAL MSG_MIME_RESOURCE MSG_MIME_NEED_REPLY
 * */
public class MsgNoticeExtentionOfficeNew extends MessageExtentionDF
{
	public static final String element = "x";
	public static final String namespace = "zhg:xmpp:webnotice";
	private OfficeBean officeBean;

	/**
	 * Its fields stay null when the matching child element or MIME attribute is absent. The three
	 * constants are the documented MIME values, but parsing stores the attribute without checking
	 * it against them.
	 */
	class OfficeBean extends MessageExtentionBaseBean
	{
		protected String mimeType, replyURL, resURL;

		public static final String MSG_MIME_NORMAL = "MSG_MIME_NORMAL";
		public static final String MSG_MIME_RESOURCE = "MSG_MIME_RESOURCE";
		public static final String MSG_MIME_NEED_REPLY = "MSG_MIME_NEED_REPLY";

	}

	public MsgNoticeExtentionOfficeNew()
	{
		super();
	}

	public MsgNoticeExtentionOfficeNew(OfficeBean officeBean)
	{
		super();
		this.officeBean = officeBean;
		elementName = element;
		nameSpace = namespace;
	}

	/**
	 * The parser must be on the opening "x" tag so the MIME attribute can be read. The child named
	 * "replay" fills replyURL. The loop ends at the first END_TAG named "x".
	 */
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception
	{
		OfficeBean bean = new OfficeBean();
		bean.mimeType = parser.getAttributeValue("", "MIME");
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("nickname"))
					bean.nickNameEX = parser.nextText();
				else if (parser.getName().equals("replay"))
					bean.replyURL = parser.nextText();
				else if (parser.getName().equals("resourceurl"))
					bean.resURL = parser.nextText();
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				if (parser.getName().equals(element))
					done = true;
			}
		}
		MsgNoticeExtentionOfficeNew bm = new MsgNoticeExtentionOfficeNew(bean);
		return bm;
	}

	@Override
	public String toXML()
	{
		return null;
	}

	@Override
	public MessageExtentionBaseBean getEXBean()
	{
		return officeBean;
	}

}
