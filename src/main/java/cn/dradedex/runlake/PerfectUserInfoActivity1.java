/*
 * First step of a profile form: the user picks a sex by tapping one of two images. Each tap
 * recolours the background and writes "w" or "m" into the shared Myapp.oauthUser, so later steps
 * and the starting colour read the same object. The next button opens PerfectUserInfoActivity2 and
 * does not check whether a choice was made.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.ActivityCollery;

public class PerfectUserInfoActivity1 extends BaseActivity {
	private Context context;

	private Button nextButton;
	private ImageView girlImageView;
	private ImageView boyImageView;

	private RelativeLayout bgRelativeLayout;// 换颜色的背景

	/**
	 * Starts this screen with an explicit intent from the context the caller supplies. No extras
	 * are passed, because the data travels through Myapp.oauthUser.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PerfectUserInfoActivity1.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_perfect_userinfo_sex1);

		// Kept in a field so the inner click listener can pass this activity to the next screen's
		// actionStart.
		context = this;
		// Registered here and removed in onDestroy, so the two calls stay paired over the
		// activity's life.
		ActivityCollery.sonAddActivity(this);

		initView();
	}

	private void initView() {
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.bg_perfect_user_logo);
		girlImageView = (ImageView) findViewById(R.id.iv_user_girl);
		boyImageView = (ImageView) findViewById(R.id.iv_user_boy);
		nextButton = (Button) findViewById(R.id.btn_next);

		// One listener instance serves all three views and tells them apart by view id.
		UserLogoClickListener userLogoClickListener = new UserLogoClickListener();
		girlImageView.setOnClickListener(userLogoClickListener);
		boyImageView.setOnClickListener(userLogoClickListener);
		nextButton.setOnClickListener(userLogoClickListener);
		
		// 根据用户已有的性别来定默认的背景颜色
		if (Myapp.oauthUser != null && Myapp.oauthUser.getSex() != null && Myapp.oauthUser.getSex().equals("m"))
			bgRelativeLayout.setBackgroundColor(getResources().getColor(R.color.nearby_friend_blue));
		else		//默认是女生
			bgRelativeLayout.setBackgroundColor(getResources().getColor(R.color.nearby_friend_pink));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.sonRemoveActivity(this);
	}
	

	/**
	 * 自定义监听器
	 */
	private class UserLogoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				Myapp.showToastDebug("进入下一步");
				PerfectUserInfoActivity2.actionStart(context);
				break;
			case R.id.iv_user_girl:
				bgRelativeLayout.setBackgroundColor(getResources().getColor(
						R.color.perfect_user_info_pink));
				Myapp.oauthUser.setSex("w");
				break;
			case R.id.iv_user_boy:
				bgRelativeLayout.setBackgroundColor(getResources().getColor(
						R.color.perfect_user_info_blue));
				Myapp.oauthUser.setSex("m");
				break;
			default:
				break;
			}
		}

	}

}
