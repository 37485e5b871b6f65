// Stand-in for the Baidu map SDK's OverlayOptions: the base of the marker, polyline and polygon options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
