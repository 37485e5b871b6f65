/*
 * Mutable holder for a third-party login user: id, name, icon, sex code, and integer height and
 * weight, each with a getter and a setter.
 */
package cn.dradedex.runlake.bean;

/**
 * 第三方登录得到的用户资料（不由Gson解析）
 */
public class OauthUser {
	private String userid;
	private String name;
	private String icon;
	/**
	 * "m" or "w".
	 */
	private String sex;
	/**
	 * Being ints, height and weight read 0 when their setters are never called, and that cannot be
	 * told apart from an explicit 0.
	 */
	private int height;
	private int weight;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
