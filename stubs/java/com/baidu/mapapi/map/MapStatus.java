// Stand-in for the Baidu map SDK's MapStatus: camera target, zoom and rotation (NaN/null = not set).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps just target, zoom and rotate; the SDK's MapStatus also has overlook.
 */
public class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final float rotate;

	MapStatus(LatLng target, float zoom, float rotate) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;
		private float rotate = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, rotate);
		}
	}
}
