// Stand-in for ShareSDK's Platform: sign-in and sharing without a network. authorize()/showUser()
// sign in one local account (fixed per platform: id "local_<name>", or the one set by
// setNextAccount); share() keeps what was shared in lastShare/lastSharePlatform. Results reach the
// listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZE = 1;
	private static final int ACTION_USER_INFO = 2;
	private static final int ACTION_SHARE = 3;

	/** The last thing shared through any platform, and that platform's name (read by tests). */
	public static ShareParams lastShare;
	public static String lastSharePlatform;
	private static PlatformDb nextAccount;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(String name) {
		this.name = name;
		db = new PlatformDb(null, null, null, null);
	}

	/** Names the account the next sign-in (on any platform) gets, once; for tests. */
	public static void setNextAccount(String userId, String userName, String userIcon, String userGender) {
		nextAccount = new PlatformDb(userId, userName, userIcon, userGender);
	}

	public String getName() {
		return name;
	}

	/**
	 * Ignored here. In ShareSDK, passing true keeps sign-in away from the installed client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db = new PlatformDb(null, null, null, null);
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * This signs in at once and never calls onError or onCancel. ShareSDK would first open an
	 * authorization page.
	 */
	public void authorize() {
		signIn();
		complete(ACTION_AUTHORIZE, null);
	}

	public void showUser(String account) {
		signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		res.put("gender", db.getUserGender());
		complete(ACTION_USER_INFO, res);
	}

	public void share(ShareParams params) {
		lastShare = params;
		lastSharePlatform = name;
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void signIn() {
		db = nextAccount != null ? nextAccount : new PlatformDb("local_" + name, "Local " + name, "", "男");
		nextAccount = null;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, action, res));
		}
	}

	/** What is shared; tests read the fields. */
	public static class ShareParams {
		public String title, titleUrl, text, imageUrl, imagePath, url, site, siteUrl;
		public String[] imageArray;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImageArray(String[] imageArray) {
			this.imageArray = imageArray;
		}
	}
}
