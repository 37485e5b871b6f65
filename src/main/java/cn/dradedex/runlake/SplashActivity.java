/*
 * Shows a full-screen splash with a fade-in, sets its background from a locally recorded advert
 * image or a bundled drawable, and then chooses the next screen. The choice comes from shared
 * preference flags. On first run it goes to the welcome pages. When a saved code exists it
 * requests user info over Volley; on success it also logs into the chat service, stores the user's
 * profile row in the namemap table and opens the main screen. Every other case goes to login. All
 * navigation is posted to the handler with a delay, and each message starts one activity and
 * finishes the splash.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.util.MyDateBaseOpenHelper;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.File;

public class SplashActivity extends BaseActivity {

	/**
	 * Static and assigned in onCreate before initView, because the handler and searchDb both read
	 * it.
	 */
	private static Context context;
	/**
	 * One queue per onCreate; it only ever carries the single user-info request.
	 */
	private RequestQueue splashRequestQueue;
	private LinearLayout ll_splash;
	private ImageView iv_splash;
	/* 根据本地数据库数据判断后选择应该跳转的界面 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Each known message starts one target screen and finishes the splash, so the back stack
		// never returns here; any other value is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.goWelcome:
				WelcomeActivity.actionStart(context);
				SplashActivity.this.finish();
				break;
			case Constant.goMain:
				MainActivity.actionStart(context);
				SplashActivity.this.finish();
				break;
			case Constant.goLogin:
				LoginActivity.actionStart(context, 0);
				SplashActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds an explicit intent with no extras, so all routing decisions happen inside onCreate.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		context = this;
		splashRequestQueue = Volley.newRequestQueue(context);
		ShareSDK.initSDK(this);
		initView();

	}

	/**
	 * Order matters: the views are looked up first, then searchDb sets the background on
	 * ll_splash, then the route is chosen. The fade runs from 30% to full opacity over 1500 ms.
	 */
	private void initView() {
		ll_splash = (LinearLayout) findViewById(R.id.ll_splash);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		ll_splash.startAnimation(animation);
		searchDb();
		// Both flags default to true when absent, so a fresh install always takes the welcome
		// branch. With iswelcome=false, issavepawd=true and code "abc", the flow reaches
		// getUserInfo("abc").
		boolean issavepawd = Myapp.sharedPreferences.getBoolean("issavepawd",
				true);
		boolean iswelcome = Myapp.sharedPreferences.getBoolean("iswelcome",
				true);
		if (iswelcome) {
			handler.sendEmptyMessageDelayed(Constant.goWelcome, Constant.delayTime);
			Myapp.e("splash", "第一次登录.直接间隔3秒钟,跳入login界面");
		} else {
			// else 1.不是第一次安装,2.代表是登录状态中保持了相应，那就直接读取code，自动登录，执行getUserInfo.php这个逻辑
			if (issavepawd) {
				Myapp.e("splash", "不显示welcome,直接进入主界面");
				/* 不是第一次登录 */
				Myapp.e("splash", "不是第一次登录.执行获取用户资料的逻辑,并进行环信的登录");
				// 代表着code曾经获取成功过,而且保存在share中
				String code = Myapp.sharedPreferences.getString("code", "");
				// The shared static field is set even when the code is empty, before any request
				// is made.
				Myapp.code = code;
				Myapp.e("splash", "code:" + code);
				Myapp.e("splash", "myappcode:" + Myapp.code);
				// isEmpty treats both null and "" as empty; only a non-empty code triggers the
				// network request.
				if (!TextUtils.isEmpty(code)) {
					getUserInfo(code);
				} else {
					Myapp.showToastDebug("当前程序code为空了");
					Myapp.e("splash", "当前程序code为空了");
					// 代表一次都没登录过
					handler.sendEmptyMessageDelayed(Constant.goLogin, Constant.delayTime);
				}
			} else {
				// issavepawd false means no automatic login, so the user always goes to login.
				handler.sendEmptyMessageDelayed(Constant.goLogin, Constant.delayTime);
			}
		}
	}

	/**
	 * The code is appended to the URL as it is, giving baseUrl + getUserInfoUrl + "?code=abc".
	 * Volley sends this as a GET request and calls both listeners on the main thread. A successful
	 * parse with isSuccess goes to main; an unsuccessful or unparsable reply goes to login; a
	 * network error goes to main.
	 */
	private void getUserInfo(String code) {
		String url = Constant.baseUrl + Constant.getUserInfoUrl + "?code=" + code;
		StringRequest getUserInfoSR = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Myapp.showToastDebug(response);
						Myapp.e("splash 根据code得到的用户信息:", response);
						// An empty body leads to login, as a reply that parses to nothing does.
						if (!TextUtils.isEmpty(response)) {
							// The parsed reply is kept in the shared static field because
							// updateOrInsert2Db reads its data from there, so it must be set
							// before that call.
							Myapp.getUserInfoResponse = Utils
									.fromJson2GetUserInfoResponse(response);
							if (Myapp.getUserInfoResponse != null) {
								if (Myapp.getUserInfoResponse.isSuccess()) {

									// 表示成功了,然后去登录环信,然后将数据存如数据库或者更新数据库
									// 获取环信账户密码
									String hx_username = Myapp.sharedPreferences
											.getString("hx_username", "");
									String hx_password = Myapp.sharedPreferences
											.getString("hx_password", "");
									// The chat login is asynchronous; the navigation below is
									// posted without waiting for its result. Missing credentials
									// are passed as "".
									loginHuanXin(hx_username, hx_password);
									// 插入或者更新联系人到数据库
									updateOrInsert2Db();
									handler.sendEmptyMessageDelayed(Constant.goMain, Constant.delayTime);
								} else {
									handler.sendEmptyMessageDelayed(Constant.goLogin, Constant.delayTime);
								}
							} else {
								handler.sendEmptyMessageDelayed(Constant.goLogin, Constant.delayTime);
							}
						} else {
							handler.sendEmptyMessageDelayed(Constant.goLogin, Constant.delayTime);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToastDebug("获取用户信息失败");
						Myapp.e("splash", "获取用户信息失败");
						// On a network error the saved code is kept and the user is sent to the
						// main screen, not to login.
						handler.sendEmptyMessageDelayed(Constant.goMain, Constant.delayTime);
					}
				});
		splashRequestQueue.add(getUserInfoSR);
	}

	/**
	 * Opens the database at version 1 and reads only the first showpic row whose filename starts
	 * with "adv" and whose filenumid is "1". That row's file is used only when its filestate is 1
	 * and the file exists. A row in any other state falls back to the bundled splash. With no row,
	 * runlake/adv1.jpg on external storage is used if it exists.
	 */
	private void searchDb() {
		MyDateBaseUtils.createDb(context, Constant.dbname, 1);
		Cursor cursor = MyDateBaseUtils.getShowPicCursor(
				MyDateBaseOpenHelper.picTableName,
				"filename like ? and filenumid = ?", new String[] { "adv%", "1" });
		Myapp.e("splash", "1.查询数据库");
		if (cursor != null) {
			Myapp.e("splash", "2.查询数据库不为空");
			if (cursor.moveToFirst()) {
				String fileName = cursor.getString(cursor
						.getColumnIndex("filename"));
				int fileState = cursor
						.getInt(cursor.getColumnIndex("filestate"));

				// Any filestate other than 1 is treated as an unfinished download.
				if (fileState == 1) {
					File dir = Environment.getExternalStoragePublicDirectory("runlake");
					File file = new File(dir, fileName);
					if (file.exists()) {
						Myapp.e("splash", "3.查询数据库该闪屏文件存在");
						Drawable drawable = Drawable
								.createFromPath(file.getAbsolutePath());
						ll_splash.setBackgroundDrawable(drawable);
					} else {
						Myapp.e("splash", "4.查询数据库该闪屏文件不存在");
						ll_splash.setBackgroundResource(R.drawable.splash);
					}
				} else {
					Myapp.e("splash", "5.查询数据库该闪屏文件状态为0,未下载完成");
					ll_splash.setBackgroundResource(R.drawable.splash);
				}
			} else {
				/* 看看sd卡中有没有闪屏文件 */
				Myapp.e("splash", "6.cursor movetofirst为假了");
				File dir = new File(Environment.getExternalStorageDirectory(),
						"runlake");
				if (dir.exists()) {
					File fileSplash = new File(dir, "adv1.jpg");
					if (fileSplash.exists()) {
						Myapp.e("welcome", "cursor为空,adv1存在");
						Drawable background = Drawable
								.createFromPath(fileSplash.getAbsolutePath());
						ll_splash.setBackgroundDrawable(background);
					} else {
						ll_splash.setBackgroundResource(R.drawable.splash);
					}
				} else {
					ll_splash.setBackgroundResource(R.drawable.splash);
				}
			}
		} else {
			Myapp.e("splash", "7.查询数据库cursor为空");
			ll_splash.setBackgroundResource(R.drawable.splash);
		}
		// The cursor is closed on every path once reading is done.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Left empty, so the back key cannot leave the splash before the delayed navigation fires.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * 登录环信
	 */
	private void loginHuanXin(String username, String password) {
		// 去登录环信服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			// The callback is wrapped in runOnUiThread, so loading conversations runs on the main
			// thread whichever thread calls back.
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// 加载所有会话
						EMChatManager.getInstance().loadAllConversations();
						Log.d("splashactivity", "登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			// A failure is only logged, because the screen to open has already been decided.
			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！失败原因:" + message);
			}
		});
	}

	/**
	 * Requires Myapp.getUserInfoResponse and its data to be non-null, as set in the success
	 * branch. The logo URL is written to preferences first. The namemap table is then looked up by
	 * uid; a missing uid is inserted with all five columns, and an existing uid such as "42" has
	 * its other four columns updated.
	 */
	private void updateOrInsert2Db() {
		// 如果数据库中有这个用户就更新，没有就插入
		Myapp.editSp("logourl", Myapp.getUserInfoResponse.getData().getLogourl());
		GetUserInfoResponseData data = Myapp.getUserInfoResponse.getData();
		// Opens the same database that searchDb used before querying namemap.
		MyDateBaseUtils.createDb(context, Constant.dbname, 1);
		Cursor cursor = MyDateBaseUtils.getCursor(
				"namemap", "uid", data.getId());
		// A false moveToFirst means no row exists for this uid yet.
		if (!cursor.moveToFirst()) {
			// 执行插入数据库操作
			ContentValues cValues = new ContentValues();
			cValues.put("uid", data.getId());
			cValues.put("nickname", data.getNickname());
			cValues.put("logourl", data.getLogourl());
			cValues.put("sex", data.getSex());
			cValues.put("xuanyan", data.getXuanyan());
			MyDateBaseUtils.insert2Db("namemap",
					cValues);
			Myapp.e("splash", "插入数据库成功");
		} else {
			// 执行更新数据库操作
			ContentValues cValues = new ContentValues();
			// uid is left out because it serves as the where-clause key below.
			cValues.put("nickname", data.getNickname());
			cValues.put("logourl", data.getLogourl());
			cValues.put("sex", data.getSex());
			cValues.put("xuanyan", data.getXuanyan());
			MyDateBaseUtils.updateValue("namemap",
					cValues, "uid=?", new String[] { data.getId() });
			Myapp.e("splash", "更新数据库成功");
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
