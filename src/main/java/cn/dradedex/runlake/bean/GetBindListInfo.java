/*
 * Wraps one GetBindListData in data; unlike the other wrappers, it does not extend Response.
 */
package cn.dradedex.runlake.bean;

/**
 * 获取绑定第三方好友，返回数据
 * 
 */
public class GetBindListInfo{
	private GetBindListData data;

	public GetBindListData getData() {
		return data;
	}

	public void setData(GetBindListData data) {
		this.data = data;
	}
	
}
