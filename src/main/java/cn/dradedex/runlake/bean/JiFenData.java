/*
 * Read-only record with an epoch-second addtime, a source and a score, all held as strings.
 */
package cn.dradedex.runlake.bean;

/**
 * 积分记录
 */
public class JiFenData {
	/**
	 * Epoch seconds.
	 */
	private String addtime;
	private String source;
	private String score;

	public String getAddtime() {
		return addtime;
	}

	public String getSource() {
		return source;
	}

	public String getScore() {
		return score;
	}
}
