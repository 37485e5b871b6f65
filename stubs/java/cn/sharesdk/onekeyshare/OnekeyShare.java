// Stand-in for ShareSDK's OnekeyShare: show() shares straight to the platform set by setPlatform
// (no dialog): builds the ShareParams, lets the customize callback adjust them, then shares through
// Platform.share, so the callback completes on the main thread and Platform.lastShare holds it.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.title = title;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	/**
	 * Ignored here, so no picture of the view is shared. OnekeyShare would use a capture of it as
	 * the image.
	 */
	public void setViewToShare(View view) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	/** With no platform set there is nobody to pick one, so the share is cancelled. */
	public void show(Context context) {
		if (platform == null) {
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(() -> callback.onCancel(null, 0));
			}
			return;
		}
		Platform p = ShareSDK.getPlatform(context, platform);
		if (customizeCallback != null) {
			customizeCallback.onShare(p, params);
		}
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
