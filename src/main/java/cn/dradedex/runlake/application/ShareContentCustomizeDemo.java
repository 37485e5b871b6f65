/*
 * Sets the share text to app_text followed by app_target_url for the moments, weibo, QQ and chat
 * platforms. Any other platform keeps its parameters unchanged.
 */
package cn.dradedex.runlake.application;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** 快捷分享项目自定义内容回调 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare
					.setText(Constant.app_text
							+ Constant.app_target_url);
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare
					.setText(Constant.app_text
							+ Constant.app_target_url);
		} else if (QQ.NAME.equals(platform.getName())) {
			// QQ alone also gets a title link pointing to app_target_url.
			paramsToShare
					.setTitleUrl(Constant.app_target_url);
			paramsToShare
					.setText(Constant.app_text
							+ Constant.app_target_url);
		} else if (Wechat.NAME.equals(platform.getName())) {
			paramsToShare
					.setText(Constant.app_text
							+ Constant.app_target_url);
		}
	}
}
