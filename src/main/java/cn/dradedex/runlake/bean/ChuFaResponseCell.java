package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 出发的活动类别
 */
public class ChuFaResponseCell extends ChuFaCell {
	/**
	 * Adds a list of ChuFaCell children to the inherited three fields, giving a two-level tree.
	 */
	private List<ChuFaCell> childs;

	public List<ChuFaCell> getChilds() {
		return childs;
	}
}
