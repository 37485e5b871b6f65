package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 别人的资料
 */
public class PersonResponse extends Response {
	/**
	 * Response wrapper whose data holds the PersonInfo list.
	 */
	private List<PersonInfo> data;

	public List<PersonInfo> getData() {
		return data;
	}
}
