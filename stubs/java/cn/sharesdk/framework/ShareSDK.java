// Stand-in for ShareSDK's entry point: one local Platform object per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
