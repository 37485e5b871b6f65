/*
 * Response subtype whose data field holds a list of TogetherInfo entries, with plain accessors.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

public class Together extends Response{
	private List<TogetherInfo> data;

	public List<TogetherInfo> getData() {
		return data;
	}

	public void setData(List<TogetherInfo> data) {
		this.data = data;
	}
	
	
}
