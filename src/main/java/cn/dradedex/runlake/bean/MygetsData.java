/*
 * Plain holder of five string fields with getters and setters. Nothing is validated or converted,
 * so each value comes back exactly as it was set.
 */
package cn.dradedex.runlake.bean;

public class MygetsData {
	private String laiyuan;
	private String name;
	private String picurls;
	private String desc;
	/**
	 * Kept as a string; no date parsing happens in this class.
	 */
	private String addtime;
	
	public String getLaiyuan() {
		return laiyuan;
	}
	public void setLaiyuan(String laiyuan) {
		this.laiyuan = laiyuan;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicurls() {
		return picurls;
	}
	public void setPicurls(String picurls) {
		this.picurls = picurls;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	
}
