/*
 * Holds one map point with serializable latitude, longitude and address for passing between
 * screens in an Intent. Fields start at 0.0, 0.0 and null until the setters fill them.
 */
package com.android.wellchat.baidumap;

import java.io.Serializable;

/**
 * A point to show on the map: its coordinates and address. Passed to PointMapActivity under the
 * extra "pointInfo".
 */
public class Location implements Serializable {
	/**
	 * Fixed, so a Location written into an Intent reads back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
