package cn.dradedex.runlake.bean;

/**
 * 启动或欢迎图片
 */
public class ShowPicDataCell {
	/**
	 * Read-only pair of a picture URL and a num value, both text.
	 */
	private String picurl;
	private String num;

	public String getPicurl() {
		return picurl;
	}

	public String getNum() {
		return num;
	}
}
