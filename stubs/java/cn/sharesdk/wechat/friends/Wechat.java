// Stand-in for ShareSDK's WeChat friends platform: only its name, which Platform.getName() returns.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
