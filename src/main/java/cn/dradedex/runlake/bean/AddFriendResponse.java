/*
 * Response subtype holding a list of AddFriendItem entries; its list field and accessors are named
 * datas rather than data.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 查找好友请求后返回
 * 
 */
public class AddFriendResponse extends Response{
	private List<AddFriendItem> datas;

	public List<AddFriendItem> getDatas() {
		return datas;
	}

	public void setDatas(List<AddFriendItem> datas) {
		this.datas = datas;
	}
}
