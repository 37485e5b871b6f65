/*
 * Response subtype whose data field holds a list of GetShareData entries, with a plain getter and
 * setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 获取分享信息
 */
public class GetShareInfo extends Response{
	private List<GetShareData> data;

	public List<GetShareData> getData() {
		return data;
	}

	public void setData(List<GetShareData> data) {
		this.data = data;
	}
	
}
