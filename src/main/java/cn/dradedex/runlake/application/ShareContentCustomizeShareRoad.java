/*
 * Customizes share content for each target platform. For WeChat Moments, Sina Weibo, QQ and
 * WeChat, it replaces the text with one fixed message followed by Constant.app_target_url. For QQ,
 * it also sets the title link. Any other platform keeps its parameters unchanged.
 */
package cn.dradedex.runlake.application;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享道路回调
 * 
 */
public class ShareContentCustomizeShareRoad implements ShareContentCustomizeCallback{

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setText("我在约跑南北湖中成绩斐然,不服来战\n" + Constant.app_target_url);
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText("我在约跑南北湖中成绩斐然,不服来战\n" + Constant.app_target_url);
		} else if(QQ.NAME.equals(platform.getName())){
			// QQ is the only branch that also sets a title URL, and it points at the same link
			// that ends the text.
			paramsToShare.setTitleUrl(Constant.app_target_url);
			paramsToShare.setText("我在约跑南北湖中成绩斐然,不服来战\n" + Constant.app_target_url);
		}else if(Wechat.NAME.equals(platform.getName())){
			paramsToShare.setText("我在约跑南北湖中成绩斐然,不服来战\n" + Constant.app_target_url);
		}
	}

}
