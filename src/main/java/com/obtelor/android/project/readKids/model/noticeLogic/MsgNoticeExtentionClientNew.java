/*
 * Turns a received Smack packet extension (element "x", namespace "zhg:xmpp:notice") into a
 * ClientBean and wraps that bean in a new instance of this class. The no-argument instance acts as
 * the parser: parseExtension hands the parser to parseXML. parseXML reads the MIME attribute from
 * the opening tag, then copies the text of each recognized child element into the bean until the
 * closing "x" tag. The bean constructor also sets elementName and nameSpace on the result, and
 * getEXBean returns that bean; toXML returns null.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;
import com.obtelor.android.project.readKids.service.MessageExtentionDF;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * MIME attribute values:
 * 
 *         MSG_MIME_TEXT
 * 
 *         MSG_MIME_IMAGE
 * 
 *         MSG_MIME_VIDEO / MSG_MIME_VEDEO
 * 
 *         MSG_MIME_VOICE
 * 
 *         MSG_MIME_REPLAY
 * 
 *         MSG_MIME_READ
 * 
 *         Child elements:
 *         nickname, filename, msgid, width, height, length, replymodel, comment
 */
public class MsgNoticeExtentionClientNew extends MessageExtentionDF
{
	public static final String MIME_TEXT = "MSG_MIME_TEXT";
	public static final String MIME_IMAGE = "MSG_MIME_IMAGE";
	public static final String MIME_VIDEO = "MSG_MIME_VIDEO";
	public static final String MIME_VEDEO = "MSG_MIME_VEDEO";
	public static final String MIME_VOICE = "MSG_MIME_VOICE";
	public static final String MSG_IS_REPLAY = "MSG_MIME_REPLAY";
	public static final String MSG_IS_READ = "MSG_MIME_READ";
	public static final String element = "x";
	public static final String namespace = "zhg:xmpp:notice";

	/**
	 * Every field starts null and stays null when its child element is missing from the XML. This
	 * is an inner (non-static) class, so it can only be created through an instance of the outer
	 * class, as parseXML does.
	 */
	public class ClientBean extends MessageExtentionBaseBean
	{
		protected String mime = null;
		protected String resRemotePath = null;
		protected String resDuration = null;
		protected String resWidth = null;
		protected String resHeight = null;

		protected String readReplyID = null;
		protected String replyMode = null;
		protected String replyContent = null;
	}

	private ClientBean clientBean;

	public MsgNoticeExtentionClientNew(ClientBean clientBean)
	{
		super();
		this.clientBean = clientBean;
		elementName = element;
		nameSpace = namespace;
	}

	/**
	 * Leaves clientBean, elementName and nameSpace unset, so getEXBean returns null on an instance
	 * built this way.
	 */
	public MsgNoticeExtentionClientNew()
	{
		super();
	}

	@Override
	public String toXML()
	{
		return null;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception
	{
		return parseXML(parser);
	}

	@Override
	public MessageExtentionBaseBean getEXBean()
	{
		return clientBean;
	}

	/**
	 * The parser must be on the start tag of the "x" element when this is called, because the MIME
	 * attribute is read before the first next(). nextText consumes a child through its end tag, so
	 * the loop never sees the END_TAGs of recognized children. The first END_TAG named "x" stops
	 * the loop.
	 */
	protected MsgNoticeExtentionClientNew parseXML(XmlPullParser parser) throws Exception
	{
		ClientBean bean = new ClientBean();
		// An empty namespace string asks for an unqualified attribute. The result is null when
		// MIME is absent.
		bean.mime = parser.getAttributeValue("", "MIME");
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				// Children with other names fall through, and their text events are skipped by the
				// following next() calls. When a name repeats, the later text overwrites the
				// earlier one.
				if (parser.getName().equals("nickname"))
					bean.nickNameEX = parser.nextText();
				else if (parser.getName().equals("filename"))
					bean.resRemotePath = parser.nextText();
				else if (parser.getName().equals("msgid"))
					bean.readReplyID = parser.nextText();
				else if (parser.getName().equals("width"))
					bean.resWidth = parser.nextText();
				else if (parser.getName().equals("height"))
					bean.resHeight = parser.nextText();
				else if (parser.getName().equals("length"))
					bean.resDuration = parser.nextText();
				else if (parser.getName().equals("replymodel"))
					bean.replyMode = parser.nextText();
				else if (parser.getName().equals("comment"))
					bean.replyContent = parser.nextText();
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				if (parser.getName().equals(element))
					done = true;
			}
		}
		MsgNoticeExtentionClientNew bm = new MsgNoticeExtentionClientNew(bean);
		return bm;
	}
}
