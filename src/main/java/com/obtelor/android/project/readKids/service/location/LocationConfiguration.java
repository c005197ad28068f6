/*
 * Location settings; its only member lists the maps a position can be shown on.
 */
package com.obtelor.android.project.readKids.service.location;

/**
 * 定位与地图的设置。
 */
public class LocationConfiguration {

	/** 显示位置用的地图 */
	public static enum MapType {
		Baidu,
		Google
	}
}
