// Stand-in for the Baidu location SDK's BDLocation: one fix as the app reads it. Made by
// LocationClient from an Android GPS fix; district/street/address come from the fix's extras
// ("district", "street", "addr"), or are empty.
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final Location fix;

	BDLocation(Location fix, double latitude, double longitude) {
		this.fix = fix;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
	}

	/**
	 * This is always the GPS type here. The Baidu SDK also reports network fixes as
	 * TypeNetWorkLocation.
	 */
	public int getLocType() {
		return TypeGpsLocation;
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	public float getSpeed() {
		return fix.getSpeed();
	}

	public int getSatelliteNumber() {
		return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	public String getAddrStr() {
		return extra("addr");
	}

	public String getDistrict() {
		return extra("district");
	}

	public String getStreet() {
		return extra("street");
	}

	private String extra(String key) {
		Bundle extras = fix.getExtras();
		return extras == null ? "" : extras.getString(key, "");
	}
}
