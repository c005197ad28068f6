/*
 * Public constants naming the action paths of the watch web calls. They equal SercuityApi's
 * private path strings, which that class defines itself rather than reading from here.
 */
package com.android.wellchat.api;

public class URLHelper {
	public static final String ACTION_SERCURITY_GETWATCHLIST = "mobileWatchUserAction!getStudentWatchList";
	public static final String ACTION_SERCURITY_REGISTERWATCH = "getWatchUserList!registerWatch";
	public static final String ACTION_SERCURITY_REREGISTERWATCH="getWatchUserList!reRegisterWatch";
	public static final String ACTION_SERCURITY_WATCHCONFIG="getManyPhoneConfig";
	public static final String ACTION_SERCURITY_SETMANYPHONECONFIG="setManyPhoneConfig";
}
