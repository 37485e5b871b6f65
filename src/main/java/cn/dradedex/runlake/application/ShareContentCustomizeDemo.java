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
		// Every platform gets the same intro text with the download link appended; only QQ
		// additionally sets a title link.
		if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare
					.setText("南北湖是我国唯一集山、海、湖为一体的风景区，位于浙江省嘉兴市海盐县境内，历史最早记载于宋，是浙江省第一批省级风景名胜区，浙江十大“最佳休闲度假胜地”之一"
							+ Constant.app_target_url);
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare
					.setText("南北湖是我国唯一集山、海、湖为一体的风景区，位于浙江省嘉兴市海盐县境内，历史最早记载于宋，是浙江省第一批省级风景名胜区，浙江十大“最佳休闲度假胜地”之一"
							+ Constant.app_target_url);
		} else if (QQ.NAME.equals(platform.getName())) {
			paramsToShare
					.setTitleUrl("http://app.lake-trail.example/download");
			paramsToShare
					.setText("南北湖是我国唯一集山、海、湖为一体的风景区，位于浙江省嘉兴市海盐县境内，历史最早记载于宋，是浙江省第一批省级风景名胜区，浙江十大“最佳休闲度假胜地”之一"
							+ Constant.app_target_url);
		} else if (Wechat.NAME.equals(platform.getName())) {
			paramsToShare
					.setText("南北湖是我国唯一集山、海、湖为一体的风景区，位于浙江省嘉兴市海盐县境内，历史最早记载于宋，是浙江省第一批省级风景名胜区，浙江十大“最佳休闲度假胜地”之一"
							+ Constant.app_target_url);
		}
	}
}
