// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added, the marker-click listener and
// the camera status; nothing is drawn. Tests read getOverlays() and tap a marker
// with performMarkerClick(marker).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private MapStatus status = new MapStatus(null, 12, 0);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Map type, traffic layer and built-in my-location layer: nothing is drawn, so ignored. */
	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Applies the fields the update's status sets; the others keep their value. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		status = new MapStatus(s.target != null ? s.target : status.target,
				Float.isNaN(s.zoom) ? status.zoom : s.zoom, Float.isNaN(s.rotate) ? status.rotate : s.rotate);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options instanceof MarkerOptions ? new Marker(this, (MarkerOptions) options)
				: new Overlay(this, options);
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the marker: calls the registered listener (for tests). */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Draws the MapView into a bitmap and hands it back on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
	}
}
