/*
 * Groups a version string with two lists of ShowPicDataCell, pic and adv. Both lists are stored
 * and returned as the same references passed to the setters.
 */
package cn.dradedex.runlake.bean;

import java.util.List;

/**
 * 
 * 展示图片集合
 */
public class ShowPicData {
	/**
	 * Held as text only; nothing here compares or parses it.
	 */
	private String version;
	private List<ShowPicDataCell> pic;
	private List<ShowPicDataCell> adv;
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<ShowPicDataCell> getPic() {
		return pic;
	}

	public void setPic(List<ShowPicDataCell> pic) {
		this.pic = pic;
	}

	public List<ShowPicDataCell> getAdv() {
		return adv;
	}

	public void setAdv(List<ShowPicDataCell> adv) {
		this.adv = adv;
	}
	
}
