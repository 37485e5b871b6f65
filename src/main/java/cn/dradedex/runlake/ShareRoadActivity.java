/*
 * Shows the share_road layout and nothing more; actionStart opens it from a given Context with a
 * plain intent carrying no extras.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享道路的活动
 * 
 *
 */
public class ShareRoadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_road);
	}

	/**
	 * 开启当前 Activity
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, ShareRoadActivity.class);
		context.startActivity(intent);
	}

}
