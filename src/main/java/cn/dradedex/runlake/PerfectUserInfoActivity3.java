/*
 * Third profile step: a number picker collects the height, limited to 80–200 and starting at 170.
 * Pressing next stores the picked value in Myapp.oauthUser and opens PerfectUserInfoActivity4.
 * Pressing back finishes this screen and returns to the previous step, which is still on the back
 * stack.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.ActivityCollery;

import net.simonvt.numberpicker.NumberPicker;

public class PerfectUserInfoActivity3 extends BaseActivity {
	private NumberPicker numberPicker;
	private Button backupButton;
	private Button nextButton;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PerfectUserInfoActivity3.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.fragment_perfect_userinfo_height3);
		ActivityCollery.sonAddActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.sonRemoveActivity(this);
	}

	private void initView() {
		numberPicker = (NumberPicker) findViewById(R.id.numberPicker_height);
		// Max is set before min; with these bounds the stored height stays between 80 and 200
		// inclusive.
		numberPicker.setMaxValue(200);
		numberPicker.setMinValue(80);
		numberPicker.setValue(170);
		numberPicker.setMinimumHeight(50);
		numberPicker.setFocusable(true);
		numberPicker.setFocusableInTouchMode(true);

		backupButton = (Button) findViewById(R.id.btn_backup);
		nextButton = (Button) findViewById(R.id.btn_next);

		UserLogoClickListener userLogoClickListener = new UserLogoClickListener();
		backupButton.setOnClickListener(userLogoClickListener);
		nextButton.setOnClickListener(userLogoClickListener);

	}

	/**
	 * 自定义监听器
	 */
	private class UserLogoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_backup:
				finish();
				break;
			case R.id.btn_next:
				Myapp.showToastDebug("进入下一步");
				Myapp.showToastDebug("身高:" + numberPicker.getValue());
				// The value the picker holds at the tap is stored, even the untouched default of
				// 170.
				Myapp.oauthUser.setHeight(numberPicker.getValue());
				// Uses PerfectUserInfoActivity3.this because the inner listener's own this is not
				// a Context and this class keeps no Context field.
				PerfectUserInfoActivity4.actionStart(PerfectUserInfoActivity3.this);
				break;
			default:
				break;
			}
		}

	}

}
