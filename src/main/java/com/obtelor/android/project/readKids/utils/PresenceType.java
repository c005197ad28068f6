/*
 * Gives each Smack presence type an int code and turns a code back into its Presence.Type, so a
 * presence type can be carried as a plain number and rebuilt on the receiving side.
 */
package com.obtelor.android.project.readKids.utils;

import org.jivesoftware.smack.packet.Presence;

/**
 * Presence types as plain ints, so that they can cross the binder inside a PresenceAdapter.
 */
public final class PresenceType {

	/**
	 * The codes group by hundreds: 1xx available, 2xx unavailable, 3xx the four subscription
	 * kinds, 4xx error; only these exact values are recognised.
	 */
	public static final int AVAILABLE = 100;
	public static final int UNAVAILABLE = 200;
	public static final int SUBSCRIBE = 300;
	public static final int SUBSCRIBED = 301;
	public static final int UNSUBSCRIBE = 302;
	public static final int UNSUBSCRIBED = 303;
	public static final int ERROR = 400;

	/**
	 * Never instantiated; only the constants and the static mapping are used.
	 */
	private PresenceType() {
	}

	/**
	 * Any value that is not one of the constants above gives Presence.Type.error.
	 */
	public static Presence.Type getPresenceTypeFrom(int type) {
		// For example 301 gives subscribed, while 304 or 0 falls to default and gives error, so an
		// unknown code is never rejected.
		switch (type) {
		case AVAILABLE:
			return Presence.Type.available;
		case UNAVAILABLE:
			return Presence.Type.unavailable;
		case SUBSCRIBE:
			return Presence.Type.subscribe;
		case SUBSCRIBED:
			return Presence.Type.subscribed;
		case UNSUBSCRIBE:
			return Presence.Type.unsubscribe;
		case UNSUBSCRIBED:
			return Presence.Type.unsubscribed;
		default:
			return Presence.Type.error;
		}
	}
}
