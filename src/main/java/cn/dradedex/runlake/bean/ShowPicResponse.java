/*
 * Response subtype holding one ShowPicData object in data, with a plain getter and setter.
 */
package cn.dradedex.runlake.bean;

/**
 * 展示图片获取
 * 
 */
public class ShowPicResponse extends Response {
	private ShowPicData data;

	public ShowPicData getData() {
		return data;
	}

	public void setData(ShowPicData data) {
		this.data = data;
	}
	
}
