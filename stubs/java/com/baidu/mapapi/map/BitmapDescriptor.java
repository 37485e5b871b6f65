// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon; one made from a view keeps the
// bitmap rendered from it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The bitmap made by fromView, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
