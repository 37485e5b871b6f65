/*
 * Response subtype whose data field holds a list of SkyGiftCell entries, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 返回天空有道
 */
public class SkyGiftResponse extends Response {
	private List<SkyGiftCell> data;

	public List<SkyGiftCell> getData() {
		return data;
	}

	public void setData(List<SkyGiftCell> data) {
		this.data = data;
	}
	
	
}
