/*
 * Response subtype whose data field holds one AboutRunData object rather than a list.
 */
package cn.dradedex.runlake.bean;

/**
 * 返回的意义
 * 
 */
public class AboutRunInfo extends Response{
	private AboutRunData data;

	public AboutRunData getData() {
		return data;
	}

	public void setData(AboutRunData data) {
		this.data = data;
	}
	
	
}
