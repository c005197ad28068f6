/*
 * Defines the custom XMPP message extension (element x in namespace zhg:xmpp:message) and the MIME
 * type strings that chat messages carry. parseExtension reads one such element from an
 * XmlPullParser into a MessageBean and wraps that bean in a new MsgNewExtention, which hands it
 * out through getEXBean. The MIME constants are also the values MessageModelBuilder stores in each
 * outgoing MessageModel.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;
import com.obtelor.android.project.readKids.service.MessageExtentionDF;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息体扩展字段
 */
public class MsgNewExtention extends MessageExtentionDF {
    /**
     * These two values are set on instances by the value constructor. parseExtension separately
     * stops on a closing tag literally named "x", so the element name must change in both places
     * together.
     */
    public static final String msg_namespace = "zhg:xmpp:message";
    public static final String msg_element = "x";

    /**
     * MIME values identify the message kind. MIME_IS_READ also serves as the body of read
     * receipts, and MIME_STICKER's string value uses a different word than its constant name.
     */
    public static final String MIME_TEXT = "MSG_MIME_TEXT";
    public static final String MIME_LOCATION = "MSG_MIME_LOCATION";
    public static final String MIME_SYSTEM = "MSG_MIME_SYSTEM";
    public static final String MIME_VOICE = "MSG_MIME_VOICE";
    public static final String MIME_IS_READ = "MSG_MIME_READ";
    public static final String MIME_IMAGE = "MSG_MIME_IMAGE";
    public static final String MIME_STICKER = "MSG_MIME_FACE";
    public static final String MIME_VIDEO = "MSG_MIME_VIDEO";

    private MessageBean messageBean;

    /**
     * Leaves the inherited element name, namespace and bean unset; parseExtension needs none of
     * them to run.
     */
    public MsgNewExtention() {
    }

    /**
     * Sets the inherited element name and namespace and keeps the bean that getEXBean later
     * returns.
     */
    public MsgNewExtention(MessageBean mb) {
        super.elementName = msg_element;
        super.nameSpace = msg_namespace;
        this.messageBean = mb;
    }

    @Override
    public MessageExtentionBaseBean getEXBean() {
        return this.messageBean;
    }

    @Override
    public String toXML() {
        return null;
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        boolean done = false;
        MessageBean bean = new MessageBean();
        // The MIME attribute is read from the current tag before the loop advances, so the parser
        // must be positioned on the opening x tag when this method is entered.
        bean.mime = parser.getAttributeValue("", "MIME");

        // Each recognised child's text is read with nextText, which also moves past that child's
        // end tag. Unrecognised children are stepped over event by event, and the loop ends at the
        // first end tag named x.
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("nickname")) {
                    // nickNameEX is not declared in MessageBean, so it comes from
                    // MessageExtentionBaseBean.
                    bean.nickNameEX = parser.nextText();
                } else if (parser.getName().equals("subject")) {
                    bean.groupName = parser.nextText();
                } else if (parser.getName().equals("longitude")) {
                    try {
                        // A numeric child that fails to parse falls back to 0 instead of aborting
                        // the parse. For example, <width>abc</width> leaves resWidth at 0 and only
                        // prints the stack trace.
                        bean.longitude = Double.parseDouble(parser.nextText());
                    } catch (Exception ex) {
                        bean.longitude = 0;
                        ex.printStackTrace();
                    }
                } else if (parser.getName().equals("latitude")) {
                    try {
                        bean.latitude = Double.parseDouble(parser.nextText());
                    } catch (Exception ex) {
                        bean.latitude = 0;
                        ex.printStackTrace();
                    }
                } else if (parser.getName().equals("location")) {
                    bean.location = parser.nextText();
                } else if (parser.getName().equals("msgid")) {
                    bean.msgid = parser.nextText();
                } else if (parser.getName().equals("filename")) {
                    bean.remoteFileName = parser.nextText();
                } else if (parser.getName().equals("width")) {
                    try {
                        bean.resWidth = Integer.parseInt(parser.nextText());
                    } catch (Exception ex) {
                        bean.resWidth = 0;
                        ex.printStackTrace();
                    }
                } else if (parser.getName().equals("height")) {
                    try {
                        bean.resHeight = Integer.parseInt(parser.nextText());
                    } catch (Exception ex) {
                        bean.resHeight = 0;
                        ex.printStackTrace();
                    }
                } else if (parser.getName().equals("length")) {
                    try {
                        bean.resLength = Integer.parseInt(parser.nextText());
                    } catch (Exception ex) {
                        bean.resLength = 0;
                        ex.printStackTrace();
                    }
                } else if (parser.getName().equals("loginname")) {
                    try {
                        bean.loginName = parser.nextText();
                    } catch (Exception e) {
                        bean.loginName = "";
                        e.printStackTrace();
                    }
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("x")) {
                    done = true;
                }
            }

        }

        // The result is a fresh extension holding the bean, with element name and namespace filled
        // in by the value constructor.
        return new MsgNewExtention(bean);
    }

    /**
     * MessageBean is an inner, non-static class, so each instance is tied to the MsgNewExtention
     * that created it. Fields whose child element is absent keep their defaults of null or 0.
     */
    public class MessageBean extends MessageExtentionBaseBean {
        public MessageBean() {
        }

        protected String mime = null;
        protected String remoteFileName = null;

        protected int resLength = 0;

        protected int resWidth = 0;
        protected int resHeight = 0;
        protected double longitude = 0;
        protected double latitude = 0;
        protected String location = null;
        protected String msgid = null;
        protected String groupName = null;
        protected String loginName = null;
    }
}
