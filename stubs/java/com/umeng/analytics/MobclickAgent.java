// Stand-in for the Umeng analytics MobclickAgent: page timing is not recorded; does nothing.
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
