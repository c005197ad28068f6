/*
 * Mutable holder for one position. Latitude and longitude are kept as decimal-degree text.
 * MyLocationManager first fills the address with the coordinates and may later replace it with a
 * geocoded address on this same object.
 */
package com.obtelor.android.project.readKids.service.location;

/**
 * 一个位置：经纬度(十进制度数的文本)和地址描述。
 */
public class GpsInfo {

	private String latitude;
	private String longitude;
	private String address;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
