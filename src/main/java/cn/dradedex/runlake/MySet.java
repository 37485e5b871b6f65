/*
 * Settings screen. Two check boxes save flags to shared preferences through Myapp.editSp, and rows
 * open other screens, clear the internal cache, check for an update or log out. The update check
 * sends the installed version code to the server with Volley, tags the request with the activity
 * so onDestroy can cancel it, and offers a dialog that opens the returned APK URL when the status
 * is not 1. Logging out clears the saved-password flag, finishes the activities tracked by
 * ActivityCollery and opens LoginActivity.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradedex.runlake.application.DataCleanManager;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetNewVersionResponse;
import cn.dradedex.runlake.util.ActivityCollery;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

public class MySet extends BaseActivity implements OnClickListener {
	private Context context;
	// 返回按钮和标题
	private ImageView iv_goback;
	private TextView tv_goback;
	// 设置页面cb控件
	private CheckBox cb_save;
	// 退出登录
	private LinearLayout exit_account;
	// 反馈
	private LinearLayout feed_back;
	// 关于跑吧
	private LinearLayout about_run;
	// 绑定账号
	private LinearLayout binding_accound;
	/**
	 * Owned by this activity. onDestroy cancels its tagged requests and stops it.
	 */
	private RequestQueue mySetRequestQueue;
	//清理缓存
	private LinearLayout ll_clear;
	private ProgressBar progress;
	private TextView tv_progresstv;
	private CheckBox cb_screen;
	private LinearLayout ll_appupdate;
	/**
	 * Kept as a field because the dialog's positive button reads its APK URL after the request has
	 * finished. Each update check overwrites it.
	 */
	private GetNewVersionResponse getNewVersionResponse;
	/**
	 * Built once. Later calls show the same dialog, whose button reads whatever
	 * getNewVersionResponse holds at the time of the click.
	 */
	private AlertDialog choiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request tagged in getAppUpdate, so its callbacks no longer touch this
		// activity's views after it is destroyed.
		mySetRequestQueue.cancelAll(this);
		mySetRequestQueue.stop();
	}

	private void init() {
		context = this;
		mySetRequestQueue = Volley.newRequestQueue(context);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		tv_goback = (TextView) findViewById(R.id.tv_set);
		exit_account = (LinearLayout) findViewById(R.id.exit_account);
		cb_screen = (CheckBox) findViewById(R.id.cb_screen);
		cb_save = (CheckBox) findViewById(R.id.cb_save);
		boolean isscreenlightalltime = Myapp.sharedPreferences.getBoolean("isscreenlightalltime", false);
		// The state is restored before the listener is attached, so restoring it does not write
		// the preference back.
		cb_screen.setChecked(isscreenlightalltime);
		cb_screen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Myapp.editSp("isscreenlightalltime", isChecked);
			}
		});
		cb_save.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Myapp.editSp("issavemoney", isChecked);
			}
		});
		boolean issavemoney = Myapp.sharedPreferences.getBoolean("issavemoney", false);
		// Here the listener is already attached, so restoring a true value fires it and writes the
		// same value back.
		cb_save.setChecked(issavemoney);
		feed_back = (LinearLayout) findViewById(R.id.ll_feed_back);
		about_run = (LinearLayout) findViewById(R.id.ll_about_run);
		binding_accound = (LinearLayout) findViewById(R.id.ll_binding_accound);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_appupdate = (LinearLayout) findViewById(R.id.ll_appupdate);
		progress = (ProgressBar) findViewById(R.id.progress);
		tv_progresstv = (TextView) findViewById(R.id.tv_progresstv);
	}

	private void setListener() {
		iv_goback.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		exit_account.setOnClickListener(this);
		feed_back.setOnClickListener(this);
		about_run.setOnClickListener(this);
		binding_accound.setOnClickListener(this);
		ll_clear.setOnClickListener(this);
		ll_appupdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_goback:
		// The back icon and the title both close the screen.
		case R.id.tv_set:
			finish();
			break;
		case R.id.ll_clear:
			showprogress();
			break;
		case R.id.ll_binding_accound:
			intent = new Intent();
			intent.setClass(this, BingAccount.class);
			// FLAG_ACTIVITY_CLEAR_TOP: if the target is already in the task, the activities above
			// it are closed and it is brought to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.ll_about_run:
			intent = new Intent();
			intent.setClass(this, AboutRun.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.ll_feed_back:
			intent = new Intent();
			intent.setClass(this, FeedBack.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.ll_appupdate:
			// The spinner is shown before the request, and both the success and error callbacks
			// hide it.
			showProgressOnly();
			getAppUpdate();
			break;
		case R.id.exit_account:
			// The saved-password flag is turned off before every tracked activity is finished and
			// the login screen is opened.
			Myapp.editSp("issavepawd", false);
			ActivityCollery.finishAll();
			LoginActivity.actionStart(this, 1);
			break;
		}
	}
	
	private void showProgressOnly(){
		progress.setVisibility(View.VISIBLE);
	}
	
	private void dissProgressOnly(){
		progress.setVisibility(View.GONE);
	}
	
	
	private void showprogress() {
		// The cache is cleared at once on the UI thread. The indicator then stays visible for a
		// fixed 4000 ms, however long the cleaning actually took.
		progress.setVisibility(View.VISIBLE);
		tv_progresstv.setVisibility(View.VISIBLE);
		// 开始清理缓存
		DataCleanManager.cleanInternalCache(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
				tv_progresstv.setVisibility(View.GONE);
				Toast.makeText(MySet.this, "已清理完成", 2 * 1000).show();
			}
		}, (4 * 1000));
	}

	/**
	 * 获取版本版本更新信息
	 */
	private void getAppUpdate() {
		// The installed version code is sent as versionid, and the server's status decides whether
		// to offer an update.
		int versionid = Utils.getVersionCode(context);
		String url = Constant.baseUrl + Constant.getNewVersionUrl + "?code="+Myapp.code+"&versionid="+versionid;
		StringRequest getUpdateStringRequest = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				dissProgressOnly();
				if (!TextUtils.isEmpty(response)) {
					try {
						getNewVersionResponse = Myapp.gson.fromJson(response, GetNewVersionResponse.class);
					} catch (JsonSyntaxException e) {
						// A parse failure is turned into null so that it reaches the
						// conversion-failure toast below.
						getNewVersionResponse = null;
					}
					if (getNewVersionResponse != null) {
						//判断status是否为1,是则表示不用更新.否则更新.
						if (getNewVersionResponse.getStatus() != 1) {
							showChoiceDialog();
						}else {
							Myapp.showToast(getNewVersionResponse.getMessage());
						}
					} else {
						Myapp.showToast("Gson转换失败,请重试");
					}
				} else {
					Myapp.showToast("当前没有获取到任何数据");
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissProgressOnly();
				Myapp.showToast("获取更新信息失败,请检查并重试..");
			}
		});
		// The tag is what lets cancelAll(this) in onDestroy find this request.
		getUpdateStringRequest.setTag(this);
		mySetRequestQueue.add(getUpdateStringRequest);
	}
	
	
	private void showChoiceDialog(){
		if (choiceDialog == null) {
			Builder builder = new Builder(context);
			builder.setTitle("提示");
			builder.setMessage("检测到新版本,是否需要更新?");
			// The negative button does nothing beyond the dialog's default dismissal.
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openUrl(getNewVersionResponse.getApkurl());
				}
			});
			choiceDialog = builder.create();
		}
		choiceDialog.show();
	}
	
	private void dissChoiceDialog(){
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
	}
	
	private void openUrl(String url) {
		// Hands the URL to whatever app can view it. If no app can, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setData(data);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Hides the spinner and the update dialog before the default back handling closes the
		// activity.
		dissProgressOnly();
		dissChoiceDialog();
		super.onBackPressed();
	}
}
