/*
 * Mutable like record with an epoch-second addtime, two image fields and a nickname.
 * HeadGridViewADapter shows photo when it is non-empty and otherwise falls back to logourl.
 */
package cn.dradedex.runlake.bean;

/**
 * 点赞
 */
public class Zan {
	/**
	 * Epoch seconds.
	 */
	private String addtime;
	private String logourl;
	private String photo;
	private String nickname;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
