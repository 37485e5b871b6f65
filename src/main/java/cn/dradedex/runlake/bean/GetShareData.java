/*
 * Holder for one shared post. The author fields, text, comma-separated pictures, position and
 * epoch-second time are read-only. The forward count and the Zan and Comment lists have setters,
 * so they can be replaced on an existing item.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 广场中的一条分享
 */
public class GetShareData {
	private String id;
	private String uid;
	private String nickname;
	private String hx_name;
	private String photo;
	private String content;
	/**
	 * Image URLs separated by commas.
	 */
	private String pic;
	private String position;
	/**
	 * Epoch seconds.
	 */
	private String addtime;
	/**
	 * Forward count.
	 */
	private String zhuanfa;
	private List<Zan> zan;
	private List<Comment> comment;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHx_name() {
		return hx_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the raw joined string; callers split it on commas themselves, so "a.jpg,b.jpg" gives
	 * two URLs.
	 */
	public String getPic() {
		return pic;
	}

	public String getPosition() {
		return position;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getZhuanfa() {
		return zhuanfa;
	}

	public void setZhuanfa(String zhuanfa) {
		this.zhuanfa = zhuanfa;
	}

	public List<Zan> getZan() {
		return zan;
	}

	public void setZan(List<Zan> zan) {
		this.zan = zan;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}
}
