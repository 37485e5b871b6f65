package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 好友列表
 */
public class FriendsResponse extends Response {
	/**
	 * Response whose data carries the Friend list.
	 */
	private List<Friend> data;

	public List<Friend> getData() {
		return data;
	}
}
