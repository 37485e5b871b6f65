package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 发表前浏览本地图片，即ImagePagerActivity，图片为本地路径
 */
public class ImagePagerBrowerActivity extends ImagePagerActivity {

	/** type 未用；paths 为本地文件路径，从第 position 张开始 */
	public static void actionStart(Context context, int type, int position, String[] paths) {
		ArrayList<String> urls = new ArrayList<String>();
		for (String path : paths) {
			urls.add("file://" + path);
		}
		Intent intent = new Intent(context, ImagePagerBrowerActivity.class);
		intent.putExtra(EXTRA_IMAGE_URLS, urls);
		intent.putExtra(EXTRA_IMAGE_INDEX, position);
		context.startActivity(intent);
	}
}
