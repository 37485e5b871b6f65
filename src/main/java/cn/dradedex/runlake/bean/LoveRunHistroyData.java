/*
 * Plain record of four string fields with getters and setters. Values stay strings, so callers
 * must parse any number or time themselves.
 */
package cn.dradedex.runlake.bean;

/**
 * 返回历史纪录
 * 
 */
public class LoveRunHistroyData {
	/**
	 * Stored as text exactly as set; no unit or format is checked here.
	 */
	private String distance;
	private String usetime;
	private String etime;
	private String energy;
	
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getEnergy() {
		return energy;
	}
	public void setEnergy(String energy) {
		this.energy = energy;
	}
}
