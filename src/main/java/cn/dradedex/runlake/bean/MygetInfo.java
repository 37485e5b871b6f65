/*
 * Response subtype whose data field holds a list of MygetsData entries, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 返回勋章信息
 */
public class MygetInfo extends Response{
	private List<MygetsData> data;

	public List<MygetsData> getData() {
		return data;
	}

	public void setData(List<MygetsData> data) {
		this.data = data;
	}
	
	
}
