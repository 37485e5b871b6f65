/*
 * Response subtype whose data field is a list of LoveRunHistroyData records, each holding
 * distance, time and energy strings.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 足迹返回的历史纪录
 * 
 */
public class LoveRunHistroy extends Response{
	private List<LoveRunHistroyData> data;

	public List<LoveRunHistroyData> getData() {
		return data;
	}

	public void setData(List<LoveRunHistroyData> data) {
		this.data = data;
	}
}
