/*
 * Response subtype whose data field holds a list of NearByFriendsInfo entries, with a plain getter
 * and setter.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

public class NearByFriends extends Response {
	private List<NearByFriendsInfo> data;

	public List<NearByFriendsInfo> getData() {
		return data;
	}

	public void setData(List<NearByFriendsInfo> data) {
		this.data = data;
	}
}
