/*
 * Mutable holder for one comment: addtime in epoch seconds, the text, two image fields logourl and
 * photo, and a nickname. Each field has a getter and a setter, so instances can be filled field by
 * field.
 */
package cn.dradedex.runlake.bean;

/**
 * 评论
 */
public class Comment {
	/**
	 * Epoch seconds.
	 */
	private String addtime;
	private String content;
	private String logourl;
	private String photo;
	private String nickname;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
