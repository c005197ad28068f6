/*
 * A Smack packet extension that carries one avatar hash as <x
 * xmlns="zhg.contact.avatar"><hash>…</hash></x> and also acts as its own provider. parseExtension
 * builds a new instance from incoming XML, and toXML writes an instance out.
 */
package com.obtelor.android.project.readKids.service;

import com.android.lzdevstructrue.utillog.LZL;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class AvatarPacketExtension implements PacketExtension, PacketExtensionProvider{

	public static final String AVATAR_PRESENCE_PREBRO = "avatar-presence.example";
	public static final String NAMESPACE = "zhg.contact.avatar";
	public static final String ELEMENTNAME = "x";
	private String hash;
	
	/**
	 * The empty default keeps the hash non-null for escapeForXML in toXML.
	 */
	public AvatarPacketExtension(){
		hash = "";
	}
	
	public AvatarPacketExtension(String hash){
		this.hash = hash;
	}
	
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		String hash = "";
		 if(parser.next() == XmlPullParser.START_TAG){
			 String thisName = parser.getName();
			 if(thisName.equals("hash")){
				 hash = parser.nextText();
			 }
		 }
		 return new AvatarPacketExtension(hash);
	}

	@Override
	public String getElementName() {
		return ELEMENTNAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

    @Override
    public String toXML() {
    	// The <hash> element is always written, even when the hash is empty, and the result is
    	// logged before it is returned.
    	StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\"");
        buf.append(">");
        buf.append("<hash>").append(StringUtils.escapeForXML(hash)).append("</hash>");
        buf.append("</").append(ELEMENTNAME).append(">");
        LZL.i("message_request_extention", buf.toString());
        return buf.toString();
    }

	public String getHash() {
		return hash;
	}

}
