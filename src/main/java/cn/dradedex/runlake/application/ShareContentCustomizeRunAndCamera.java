/*
 * Share callback that puts the given title, a newline and app_target_url into the text for four
 * platforms. It attaches the image array when one was supplied. Any other platform is left
 * untouched.
 */
package cn.dradedex.runlake.application;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareContentCustomizeRunAndCamera implements
		ShareContentCustomizeCallback {
	private String title;
	private String url;
	private String[] imagearray;

	/**
	 * Leaves title, url and imagearray null, so the text begins with "null" and no images are set.
	 */
	public ShareContentCustomizeRunAndCamera() {

	}

	public ShareContentCustomizeRunAndCamera(String title, String url,
			String[] imagearray) {
		this.title = title;
		this.url = url;
		this.imagearray = imagearray;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setText(title + "\n" + Constant.app_target_url);
			// With a null array the platform keeps whatever images the share parameters already
			// carry.
			if (imagearray != null) {
				paramsToShare.setImageArray(imagearray);
			}
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(title + "\n" + Constant.app_target_url);
			if (imagearray != null) {
				paramsToShare.setImageArray(imagearray);
			}
		} else if (QQ.NAME.equals(platform.getName())) {
			// Only QQ also receives a title link, pointing to app_target_url.
			paramsToShare.setTitleUrl(Constant.app_target_url);
			paramsToShare.setText(title + "\n" + Constant.app_target_url);
			if (imagearray != null) {
				paramsToShare.setImageArray(imagearray);
			}
		} else if (Wechat.NAME.equals(platform.getName())) {
			paramsToShare.setText(title + "\n" + Constant.app_target_url);
			if (imagearray != null) {
				paramsToShare.setImageArray(imagearray);
			}
		}
	}

}
