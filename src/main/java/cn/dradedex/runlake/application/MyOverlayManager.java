/*
 * Subclasses the map OverlayManager with no behavior of its own: it returns false for every marker
 * click and supplies null from getOverlayOptions(). Its list overload returns its argument
 * unchanged.
 */
package cn.dradedex.runlake.application;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.List;

public class MyOverlayManager extends OverlayManager {

	public MyOverlayManager(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return null;
	}
	public List<Overlay> getOverlayOptions(List<Overlay> overlays) {
		return overlays;
	}

}
