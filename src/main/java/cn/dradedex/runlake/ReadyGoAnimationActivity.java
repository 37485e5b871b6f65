/*
 * Plays a pre-run countdown: one ready_go animation runs three times in a chain on a single
 * ImageView, with the image swapped between passes, while Mp3PlayerService is started with the
 * ready_go choice. The first pass shows the layout's image. Its end posts ready2, which shows
 * ready_go_2 and runs the second pass; that end posts ready1, which shows ready_go_1 and runs the
 * last pass. The last pass shows a toast and finishes with RESULT_OK for the caller that started
 * it for a result. Back presses are ignored while it runs.
 */
package cn.dradedex.runlake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.fragment.Tab1Fragment;
import cn.dradedex.runlake.service.Mp3PlayerService;

/**
 * 开跑前的倒计时动画活动
 * 
 */
public class ReadyGoAnimationActivity extends BaseActivity {

	/**
	 * Message codes handled by aniHandler.
	 */
	public static final int ready1 = 1;
	public static final int ready2 = 2;
	public static final int changeColor = 3;
	private Context context;
	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private ImageView imageView1;
	private RelativeLayout rl_animation;

	/**
	 * Green channel of the background, starting at 100 and raised by each changeColor message.
	 */
	private int green = 100;

	/**
	 * Created on the main thread, so handleMessage runs there and may change the ImageView and
	 * layout directly.
	 */
	private Handler aniHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ready1:

				imageView1.setImageResource(R.drawable.ready_go_1);
				imageView1.startAnimation(animation1);
				break;
			case ready2:
				imageView1.setImageResource(R.drawable.ready_go_2);
				imageView1.startAnimation(animation2);
				break;
			case changeColor:
				// Each message adds 5 and repaints while green is at most 255, then reschedules in
				// 100 ms: values 105 to 255 give 31 repaints over about 3.1 seconds, and the
				// message that reaches 260 stops the loop.
				green+=5;
				if (green<=255) {
					rl_animation.setBackgroundColor(Color.argb(255, 0, green, 0));
					aniHandler.sendEmptyMessageDelayed(changeColor, 100);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 开启当前 Activity
	 * 
	 * @param context
	 */
	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, ReadyGoAnimationActivity.class);
		// Needs an Activity for startActivityForResult; the request code lets the caller match the
		// RESULT_OK set in goBack.
		context.startActivityForResult(intent, Tab1Fragment.Request_Begin_run_ani);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_animation);
		context = this;

		initView();
		// initView must run first, because initEvent immediately starts an animation on
		// imageView1.
		initEvent();
	}

	private void initEvent() {
		// animation2 and animation1 get their listeners after this pass starts, which is early
		// enough because they are only started from handler messages after this pass ends.
		animation3 = AnimationUtils.loadAnimation(context, R.anim.ready_go);
		animation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				aniHandler.sendEmptyMessage(ready2);

			}
		});
		imageView1.startAnimation(animation3);
		// The sound starts alongside the first pass; the service reads the "choice" extra to pick
		// it.
		startService(new Intent(context, Mp3PlayerService.class).putExtra("choice", Mp3PlayerService.ready_go));

		animation2 = AnimationUtils.loadAnimation(context, R.anim.ready_go);
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				aniHandler.sendEmptyMessage(ready1);

			}
		});

		animation1 = AnimationUtils.loadAnimation(context, R.anim.ready_go);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// End of the third and last pass: the countdown is over.
				Myapp.showToast("奔跑吧,兄弟!");
				goBack();
			}
		});
	}

	private void initView() {
		rl_animation = (RelativeLayout) findViewById(R.id.rl_animation);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	private void goBack() {
		// RESULT_OK lets the caller tell a completed countdown from other results.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Left empty so the back key cannot cut the countdown short.
	 */
	@Override
	public void onBackPressed() {
	}
}
