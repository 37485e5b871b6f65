/*
 * Response subtype whose data field holds a list of JiFenData entries, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 获取积分活动信息
 */
public class JiFenInfo extends Response{
	private List<JiFenData> data;

	public List<JiFenData> getData() {
		return data;
	}

	public void setData(List<JiFenData> data) {
		this.data = data;
	}
	
}
