/*
 * Mutable holder for a friend's id, nickname, photo, sex and two hx_ fields, with a getter and
 * setter for each. NearByFriendsInfo extends it and uses these setters to restore the six fields
 * from a Parcel.
 */
package cn.dradedex.runlake.bean;

/**
 * 好友
 */
public class Friend {
	private String id;
	private String hx_name;
	private String hx_sec;
	private String nickname;
	private String photo;
	private String sex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public String getHx_sec() {
		return hx_sec;
	}

	public void setHx_sec(String hx_sec) {
		this.hx_sec = hx_sec;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
