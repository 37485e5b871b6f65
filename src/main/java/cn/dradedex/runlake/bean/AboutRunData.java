package cn.dradedex.runlake.bean;

/**
 * 关于约跑
 */
public class AboutRunData {
	/**
	 * Read-only pair of content and pic; there are no setters.
	 */
	private String content;
	private String pic;

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}
}
