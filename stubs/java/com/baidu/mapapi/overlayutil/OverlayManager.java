// Stand-in for the Baidu map SDK's OverlayManager helper: adds a list of overlay options to a map
// as one group, removes that group, and centres the camera on its markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private final List<Overlay> added = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions o : options) {
				added.add(map.addOverlay(o));
			}
		}
	}

	public void removeFromMap() {
		for (Overlay o : added) {
			o.remove();
		}
		added.clear();
	}

	/** Centres the camera on the middle of this group's markers. */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		boolean any = false;
		for (Overlay o : added) {
			if (o instanceof Marker) {
				LatLng p = ((Marker) o).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
				any = true;
			}
		}
		if (any) {
			// Only recentres; the SDK's zoomToSpan also zooms to fit all markers.
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
					.target(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)).build()));
		}
	}
}
