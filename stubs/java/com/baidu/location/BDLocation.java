/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (a device service the app cannot
 * use here): one fix handed to BDLocationListener. Loc type 161 is Baidu's network fix, 62 its "no
 * fix could be made".
 */
package com.baidu.location;

public class BDLocation {

	private int locType;
	private double latitude;
	private double longitude;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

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
}
