/*
 * Shows a weight picker limited to 10–150 that starts at 50, inside a screen that ActivityCollery
 * tracks from onCreate until onDestroy. The cancel button closes the screen.
 */
package cn.dradedex.runlake;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.dradedex.runlake.util.ActivityCollery;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 修改体重
 * */
public class ModfiyWeight extends BaseActivity {
	private Button btn_cancle;
	private Button btn_sure;
	private Context context;
	private NumberPicker numberPicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modfiyweight);
		context =this;
		// This is paired with sonRemoveActivity in onDestroy, so ActivityCollery holds the screen
		// only while it is alive.
		ActivityCollery.sonAddActivity(this);
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.sonRemoveActivity(this);
	}
	private void initView(){
		numberPicker = (NumberPicker)findViewById(R.id.numberPicker_weight);
		numberPicker.setShowDividers(NumberPicker.SHOW_DIVIDER_NONE);
		numberPicker.setMaxValue(150);
		numberPicker.setMinValue(10);
		// The start value 50 must stay inside the 10–150 range set just above.
		numberPicker.setValue(50);
		numberPicker.setFocusable(true);
		numberPicker.setFocusableInTouchMode(true);
		
		btn_cancle = (Button) findViewById(R.id.btn_cancless);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		UserLogoClickListener userLogoClickListener = 
				new UserLogoClickListener();
		btn_cancle.setOnClickListener(userLogoClickListener);
		btn_sure.setOnClickListener(userLogoClickListener);
		
	}
	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	private class UserLogoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancless:
				finish();
				break;
			case R.id.btn_sure:
				break;
			default:
				break;
			}
		}
	}
}
