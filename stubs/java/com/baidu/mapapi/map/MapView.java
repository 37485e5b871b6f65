// Stand-in for the Baidu map SDK's MapView: a plain ViewGroup holding two children (map surface and
// logo; the app removes child 1) and one BaiduMap that keeps the overlays, listeners and status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
		addView(new ImageView(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * Does nothing; the SDK's MapView pauses its map here.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
