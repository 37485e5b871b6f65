/*
 * Response subtype carrying one string, apkurl, with a plain getter and setter and no other data.
 */
package cn.dradedex.runlake.bean;

/**
 * 返回新版本信息
 * 
 */
public class GetNewVersionResponse extends Response{
	private String apkurl;

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	
	
}
