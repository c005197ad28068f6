package com.obtelor.android.project.readKids.smack.pep;

import java.util.List;

import org.jivesoftware.smackx.pubsub.Item;

/**
 * Callback for PEP events. The node argument lets one listener tell apart events published on
 * different nodes.
 */
public interface PEPListener {

	/**
	 * Called when a PEP event is received
	 * 
	 * @param jid
	 *            Sender of this event
	 * @param node
	 *            Node the event is fired for
	 * @param items
	 *            List of published items
	 */
	public void eventReceived(String jid, String node, List<Item> items);
}
