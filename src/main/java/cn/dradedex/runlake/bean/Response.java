package cn.dradedex.runlake.bean;

/**
 * 服务器返回的基本信息，所有返回数据的父类
 */
public class Response {
	private boolean success;
	/**
	 * 1 means OK; other codes (such as -4) are checked by the callers.
	 */
	private int status;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Unset, status stays 0, which is not the OK value 1.
	 */
	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
