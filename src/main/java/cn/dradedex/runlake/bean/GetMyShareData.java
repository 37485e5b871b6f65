/*
 * Share item that adds zan_noread, comment_noread and zhuanfa_noread counters, kept as strings.
 * Each counter has a setter, so it can be overwritten on an existing item, for example with "0".
 */
package cn.dradedex.runlake.bean;

/**
 * 我的一条分享（比广场的多未读计数）
 */
public class GetMyShareData extends GetShareData {
	private String zan_noread;
	private String comment_noread;
	private String zhuanfa_noread;

	public String getZan_noread() {
		return zan_noread;
	}

	public void setZan_noread(String zan_noread) {
		this.zan_noread = zan_noread;
	}

	public String getComment_noread() {
		return comment_noread;
	}

	public void setComment_noread(String comment_noread) {
		this.comment_noread = comment_noread;
	}

	public String getZhuanfa_noread() {
		return zhuanfa_noread;
	}

	public void setZhuanfa_noread(String zhuanfa_noread) {
		this.zhuanfa_noread = zhuanfa_noread;
	}
}
