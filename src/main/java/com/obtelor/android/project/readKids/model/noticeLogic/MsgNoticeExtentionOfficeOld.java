/*
 * Parses the "zhgwebnotice" extension into a NoticeModelOffice: the title, URLs and type come from
 * the opening tag's attributes, and the nickname, share flag and a list of options come from the
 * children. The no-argument instance serves as the parser. parseExtension builds a new instance
 * that carries the model and has its element name and namespace set, and getEXBean returns that
 * model. The notice_type constants name the possible msgtype values, but parsing stores the
 * attribute as it is.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;
import com.obtelor.android.project.readKids.service.MessageExtentionDF;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class MsgNoticeExtentionOfficeOld extends MessageExtentionDF
{
	public static final String noticeElementName = "zhgwebnotice";
	public static final String noticeNameSpace = "net.braratia.webnotice";

	public static final String notice_type_NORMAL = "NORMAL";
	public static final String notice_type_NEED_REPLY = "NEED_REPLY";
	public static final String notice_type_RESOURCE = "RESOURCE";
	public static final String notice_type_NEED_REPLY_RES = "NEED_REPLY_RESOURCE";
	public static final String notice_type_VOTE = "VOTE";
	public static final String notice_type_VOTE_RESOURCE = "VOTE_RESOURCE";
	public static final String notice_type_NEED_REPLY_VOTE = "NEED_REPLY_VOTE";
	public static final String notice_type_NEED_REPLY_VOTE_RES = "NEED_REPLY_RESOURCE_VOTE";

	private NoticeModelOffice officeBean;

	@Override
	public String toXML()
	{
		return null;
	}

	public MsgNoticeExtentionOfficeOld()
	{
		super();
	}

	public MsgNoticeExtentionOfficeOld(NoticeModelOffice noticeModel)
	{
		super();
		this.elementName = noticeElementName;
		this.nameSpace = noticeNameSpace;
		this.officeBean = noticeModel;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception
	{
		// Each of these attributes is null when it is missing from the opening tag, so the parser
		// must still be positioned on that tag.
		NoticeModelOffice model = new NoticeModelOffice();
		model.title = parser.getAttributeValue("", "msgtitle");
		model.resourceurl = parser.getAttributeValue("", "resourceurl");
		model.msgtype = parser.getAttributeValue("", "msgtype");
		model.replyurl = parser.getAttributeValue("", "replyurl");
		model.noticeurl = parser.getAttributeValue("", "noticeurl");

		// option holds the option currently open: it is created at an option start tag and
		// appended at the matching end tag. For example, two option elements give a list of two
		// entries in document order.
		NoticeModelOfficeOption option = null;
		List<NoticeModelOfficeOption> opts = new ArrayList<NoticeModelOfficeOption>();
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("option"))
				{
					option = new NoticeModelOfficeOption();
					// An option's data comes only from its attributes. Any text inside the option
					// element is ignored.
					option.opturl = parser.getAttributeValue("", "opturl");
					option.opttext = parser.getAttributeValue("", "opttext");
				}
				else if (parser.getName().equals("nickname"))
				{
					model.nickname = parser.nextText();
				}
				else if (parser.getName().equals("shared"))
				{
					model.canshare = parser.nextText();
				}
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				if (parser.getName().equals("option"))
				{
					opts.add(option);
					option = null;
				}
				else if (parser.getName().equals(noticeElementName))
				{
					done = true;
				}
			}
		}
		// The list is always set and is empty when no option elements appeared.
		model.options = opts;
		MsgNoticeExtentionOfficeOld moeo = new MsgNoticeExtentionOfficeOld(model);
		return moeo;
	}

	@Override
	public MessageExtentionBaseBean getEXBean()
	{
		return officeBean;
	}
}
