/*
 * Combines a Smack packet extension with its own provider, so one class both serializes and parses
 * an element. Subclasses fill elementName and nameSpace and expose their data through getEXBean.
 */
package com.obtelor.android.project.readKids.service;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;

public abstract class MessageExtentionDF implements PacketExtension,PacketExtensionProvider{

	protected String elementName;
	protected String nameSpace;
	
	abstract public MessageExtentionBaseBean getEXBean();
	
	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return nameSpace;
	}

	

}
