// Stand-in for the Baidu location SDK's LocationClient: turns the fixes of Android's own
// LocationManager (GPS provider, main looper) into BDLocations for the registered listeners, on the
// main thread. With coordinate type "bd09ll" the WGS-84 fix is converted to BD-09.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			deliver(fix);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Reminders are never set by the app, so notify listeners are not kept. */
	public void registerNotify(BDNotifyListener listener) {
	}

	public void removeNotifyEvent(BDNotifyListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Only the GPS provider feeds fixes here. The Baidu client also locates by network, so with no
	 * GPS fix no listener is ever called.
	 */
	public void start() {
		started = true;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener,
				Looper.getMainLooper());
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(gpsListener);
	}

	/** Hands the last GPS fix (if any) to the listeners again, posted on the main thread. */
	public int requestLocation() {
		final Location last = started ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (last == null) {
			return 1;
		}
		new Handler(Looper.getMainLooper()).post(() -> deliver(last));
		return 0;
	}

	private void deliver(Location fix) {
		LatLng p = new LatLng(fix.getLatitude(), fix.getLongitude());
		if ("bd09ll".equals(option.coorType)) {
			p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p).convert();
		}
		BDLocation location = new BDLocation(fix, p.latitude, p.longitude);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
