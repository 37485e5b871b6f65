// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, either a drawable id or a
// bitmap rendered from a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The drawable id given to fromResource, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The bitmap made by fromView, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
