/*
 * Response subtype whose data field holds a list of AboutMeData items, read and written through
 * plain accessors.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 更多界面信息
 */
public class AboutMeInfo extends Response{
	private List<AboutMeData> data;

	public List<AboutMeData> getData() {
		return data;
	}

	public void setData(List<AboutMeData> data) {
		this.data = data;
	}
	
}
