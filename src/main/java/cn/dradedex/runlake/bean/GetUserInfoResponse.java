/*
 * Response subtype holding a single GetUserInfoResponseData object in data, read and written
 * through plain accessors.
 */
package cn.dradedex.runlake.bean;

/**
 * 获取用户信息
 * 
 */
public class GetUserInfoResponse extends Response{
	private GetUserInfoResponseData data;

	public GetUserInfoResponseData getData() {
		return data;
	}

	public void setData(GetUserInfoResponseData data) {
		this.data = data;
	}
	
}
