/*
 * Read-only profile of the current user. Only logourl has a setter, so a new avatar URL can
 * replace the old one without refetching the rest.
 */
package cn.dradedex.runlake.bean;

/**
 * 当前用户的资料
 */
public class GetUserInfoResponseData {
	private String id;
	private String logourl;
	private String nickname;
	/**
	 * "1" male, "2" female.
	 */
	private String sex;
	private String xuanyan;
	/**
	 * shengao, tizhong and total_score are stored as text, so parsing into numbers is left to
	 * whoever reads them.
	 */
	private String shengao;
	private String tizhong;
	private String total_score;
	private String openid;

	public String getId() {
		return id;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public String getShengao() {
		return shengao;
	}

	public String getTizhong() {
		return tizhong;
	}

	public String getTotal_score() {
		return total_score;
	}

	public String getOpenid() {
		return openid;
	}
}
