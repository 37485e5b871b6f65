/*
 * Response subtype whose unread count arrives as a string, noRead, rather than as a number.
 */
package cn.dradedex.runlake.bean;

/**
 * 返回通知条数
 * 
 */
public class NoticeNumResponse extends Response{
	private String noRead;

	public String getNoRead() {
		return noRead;
	}

	public void setNoRead(String noRead) {
		this.noRead = noRead;
	}
	
	
}
