package cn.dradedex.runlake.bean;

/**
 * 出发的子活动
 */
public class ChuFaCell {
	/**
	 * Read-only holder of a name, a picurls string and a urls string; ChuFaResponseCell extends
	 * it.
	 */
	private String name;
	private String picurls;
	private String urls;

	public String getName() {
		return name;
	}

	public String getPicurls() {
		return picurls;
	}

	public String getUrls() {
		return urls;
	}
}
