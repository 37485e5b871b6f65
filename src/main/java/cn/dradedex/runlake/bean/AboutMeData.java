/*
 * Read-only holder for one about-me entry. AboutMeAdapter shows its nickname, content and photo,
 * and converts addtime from seconds.
 */
package cn.dradedex.runlake.bean;

/**
 * 与我相关的一条（别人对我的分享点赞或评论）
 */
public class AboutMeData {
	private String nickname;
	private String photo;
	private String content;
	/**
	 * Epoch seconds.
	 */
	private String addtime;

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
