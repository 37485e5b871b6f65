// Stand-in for the Baidu map SDK's Marker: an overlay with a position, icon and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
		this.options = options;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}
}
