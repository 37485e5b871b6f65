/*
 * Holds three booleans, one each for QQ, WeChat and Sina binding state, each false until set.
 * Because the field names use underscores, the accessors come out as isQq_bind, isWeixin_bind and
 * isSina_bind.
 */
package cn.dradedex.runlake.bean;

/**
 * 绑定第三方好友的结果
 * 
 */
public class GetBindListData {
	private boolean qq_bind;
	private boolean weixin_bind;
	private boolean sina_bind;
	public boolean isQq_bind() {
		return qq_bind;
	}
	public void setQq_bind(boolean qq_bind) {
		this.qq_bind = qq_bind;
	}
	public boolean isWeixin_bind() {
		return weixin_bind;
	}
	public void setWeixin_bind(boolean weixin_bind) {
		this.weixin_bind = weixin_bind;
	}
	public boolean isSina_bind() {
		return sina_bind;
	}
	public void setSina_bind(boolean sina_bind) {
		this.sina_bind = sina_bind;
	}
	
}
