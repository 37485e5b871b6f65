package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 获取我的分享信息
 */
public class GetMyShareInfo extends Response {
	/**
	 * Response carrying a list of GetMyShareData items in data.
	 */
	private List<GetMyShareData> data;

	public List<GetMyShareData> getData() {
		return data;
	}
}
