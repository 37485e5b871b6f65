/*
 * Response subtype whose data field holds a list of OfficNotifyData entries, with a plain getter
 * and setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 官方公告
 * 
 */
public class OfficNotify extends Response {
	private List<OfficNotifyData> data;

	public List<OfficNotifyData> getData() {
		return data;
	}

	public void setData(List<OfficNotifyData> data) {
		this.data = data;
	}
}
