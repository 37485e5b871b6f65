/*
 * Plain holder of three string fields and one int flag, hasUser, with getters and setters and no
 * other logic.
 */
package cn.dradedex.runlake.bean;

/**
 * 注册成功
 * 
 */
public class RegisterSuccessResponseData {
	private String hx_name;
	private String hx_sec;
	private String code;
	/**
	 * An int rather than a boolean; it keeps Java's default of zero when never set, so callers
	 * cannot tell unset from an explicit zero.
	 */
	private int hasUser;
	public int getHasUser() {
		return hasUser;
	}
	public void setHasUser(int hasUser) {
		this.hasUser = hasUser;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
}
