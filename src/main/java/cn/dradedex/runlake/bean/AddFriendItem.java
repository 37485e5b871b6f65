package cn.dradedex.runlake.bean;

/**
 * 好友请求
 */
public class AddFriendItem {
	/**
	 * Friend-request holder with read-only identity fields. Only state has a setter, so a handled
	 * request can be marked in place without rebuilding the item.
	 */
	private String id;
	private String nickname;
	private String photo;
	/**
	 * Empty while the request is still open.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
