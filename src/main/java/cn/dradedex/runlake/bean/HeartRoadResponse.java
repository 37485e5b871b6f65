/*
 * Response subtype whose data field holds a list of HeartRoadItem entries, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

public class HeartRoadResponse extends Response {
	private List<HeartRoadItem> data;

	public List<HeartRoadItem> getData() {
		return data;
	}

	public void setData(List<HeartRoadItem> data) {
		this.data = data;
	}
	
}
