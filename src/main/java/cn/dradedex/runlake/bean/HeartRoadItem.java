/*
 * One lng/lat pair held as text. The no-argument constructor leaves both null; the other sets
 * both.
 */
package cn.dradedex.runlake.bean;

/**
 * 心形路线上的一个点
 */
public class HeartRoadItem {
	private String lng;
	private String lat;

	public HeartRoadItem() {
	}

	public HeartRoadItem(String lng, String lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
