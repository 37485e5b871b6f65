/*
 * Runs the social-login flow: a tap on one of three icons starts ShareSDK authorization for that
 * platform, and the SDK listener posts the result to loginHandler, which copies the platform
 * profile into Myapp.oauthUser and sends it to the registration endpoint through the Volley queue.
 * A successful registration response stores the returned code and chat credentials in shared
 * preferences and starts the Easemob chat login. It then either fetches an existing user's profile
 * into the local "namemap" table and opens MainActivity, or opens the profile-completion screen
 * for a new user. isLoading blocks repeat taps until authorization fails or is cancelled, or the
 * server answers.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.bean.OauthUser;
import cn.dradedex.runlake.bean.RegisterSuccessResponse;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	private Context context;
	/**
	 * Read from the "type" extra in onCreate, default 0, and consulted only in initView.
	 */
	private int type = 0;
	private ImageView iv_wechat, iv_sina, iv_qq;

	// Handler 消息类型
	public static final int goMain = 0;
	/**
	 * Codes 1 to 3 are posted by MyOauthListener and codes 4 to 6 by MyGetInfoListener, all
	 * handled in loginHandler.
	 */
	public static final int onOAuthCompete = 1;
	public static final int onOAuthError = 2;
	public static final int onOAuthCancel = 3;
	public static final int getInfoCompete = 4;
	public static final int getInfoError = 5;
	public static final int getInfoCancel = 6;

	// 登录平台: 0 微信 1 微博 2 qq
	public static int realChoice = 0;
	/**
	 * These values are both the argument to platformLogin and the value it stores in realChoice.
	 */
	public static final int weChatLogin = 0;
	public static final int sinaLogin = 1;
	public static final int qqLogin = 2;

	// 标记本次登陆的是哪个平台
	public static String loginType = "";

	// 是否正在授权中
	private boolean isLoading = false;

	/**
	 * Starts the screen without requesting a result; the type extra is read back in onCreate.
	 */
	public static void actionStart(Context context, int type) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		type = getIntent().getIntExtra("type", 0);
		// Created before any request is built; regesitToNet and getUserInfo both add to this
		// single queue.
		logInRequestQueue = Volley.newRequestQueue(context);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		if (type == 0) {
			boolean isSavePassWord = Myapp.sharedPreferences.getBoolean(
					"issavepawd", false);
		}
		// One listener serves all three icons and dispatches on the clicked view's id.
		LoginClickListener loginClickListener = new LoginClickListener();
		iv_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
		iv_sina = (ImageView) findViewById(R.id.iv_login_sina);
		iv_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_wechat.setOnClickListener(loginClickListener);
		iv_sina.setOnClickListener(loginClickListener);
		iv_qq.setOnClickListener(loginClickListener);
	}

	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_login_wechat:
				if (isLoading) {
					Myapp.showToast("正在授权中,无需重复点击..");
					return;
				}
				Myapp.showToast("微信登录");
				// Set before authorization starts so a second tap is rejected; it is cleared by
				// the handler on error or cancel, or by the registration callbacks.
				isLoading = true;
				platformLogin(weChatLogin);
				// Assigned after platformLogin returns, which still precedes registration because
				// the completion message is handled later on the main looper; regesitToNet sends
				// this value as "source". The server value here is weixin while the preference
				// value is wechat.
				loginType = "weixin";
				Myapp.editSp("logintype", "wechat");
				break;
			case R.id.iv_login_sina:
				if (isLoading) {
					Myapp.showToast("正在授权中,无需重复点击..");
					return;
				}
				Myapp.showToast("微博登陆");
				isLoading = true;
				platformLogin(sinaLogin);
				loginType = "sina";
				Myapp.editSp("logintype", "sina");

				break;
			case R.id.iv_login_qq:
				if (isLoading) {
					Myapp.showToast("正在授权中,无需重复点击..");
					return;
				}
				Myapp.showToast("QQ登陆");
				isLoading = true;
				platformLogin(qqLogin);
				loginType = "qq";
				Myapp.editSp("logintype", "qq");
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case onOAuthCompete:
				// 执行网络请求
				PlatformDb pDb = ((Platform) msg.obj).getDb();
				Myapp.showToastDebug("授权完成" + pDb.getUserName() + "\n"
						+ pDb.getUserId() + "\n" + pDb.getUserIcon() + "\n"
						+ pDb.getUserGender());
				// Replaces the shared profile object; regesitToNet's getParams reads it when
				// Volley builds the request body.
				Myapp.oauthUser = new OauthUser();
				Myapp.oauthUser.setUserid(pDb.getUserId());
				Myapp.oauthUser.setName(pDb.getUserName());
				Myapp.oauthUser.setIcon(pDb.getUserIcon());
				Myapp.oauthUser.setSex(pDb.getUserGender());
				// The dialog stays up through registration and, for an existing user, through
				// getUserInfo, whose callbacks dismiss it.
				showLogin();
				regesitToNet();
				break;
			case onOAuthError:
				// arg1 carries the action value that MyOauthListener.onError received.
				Myapp.showToast("授权失败,错误代码" + msg.arg1);
				isLoading = false;
				break;
			case onOAuthCancel:
				Myapp.showToast("授权取消");
				isLoading = false;
				break;
			case goMain:
				MainActivity.actionStart(context);
				finish();
				break;
			case getInfoCompete:
				// The profile map is only shown in a debug toast; nothing is stored from it.
				HashMap<String, Object> userInfo = (HashMap<String, Object>) msg.obj;
				Myapp.showToastDebug("获取用户信息完成" + msg.obj.toString());
				break;
			case getInfoError:
				Myapp.showToastDebug("获取用户信息失败,错误代码:" + msg.arg1);
				break;
			case getInfoCancel:
				Myapp.showToastDebug("获取用户信息取消");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * POSTs the authorized profile as form fields openid, nickname, logourl, phone and source to
	 * baseUrl plus regUrl, then branches on the parsed RegisterSuccessResponse.
	 */
	private void regesitToNet() {
		String serverURL = Constant.baseUrl + Constant.regUrl;
		// Read once on the calling thread and captured for getParams.
		final String phone = Utils.GetNumber(context);
		StringRequest Regisetd = new StringRequest(Request.Method.POST, serverURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Myapp.showToastDebug(response);
						// Cleared on every server answer, whether or not it parses, so the icons
						// accept taps again.
						isLoading = false;
						Myapp.e("login", "连接服务器成功" + response);
						// Malformed JSON leaves the response null, which sends control to the
						// generic failure branch below.
						try {
							Myapp.registerSuccessResponse = Myapp.gson.fromJson(
									response, RegisterSuccessResponse.class);
						} catch (JsonSyntaxException e) {
							Myapp.registerSuccessResponse = null;
						}
						// Both a parsed body and its success flag are required before any
						// credentials are saved.
						if (Myapp.registerSuccessResponse != null
								&& Myapp.registerSuccessResponse.isSuccess()) {
							// getUserInfo reads the code back from preferences rather than from
							// this field, so the existing-user path depends on the following
							// write.
							Myapp.code = Myapp.registerSuccessResponse
									.getData().getCode();
							boolean coderesult = Myapp.editSp(
									"code",
									Myapp.registerSuccessResponse.getData()
											.getCode());
							boolean hx_nameresult = Myapp
									.editSp("hx_username",
											Myapp.registerSuccessResponse
													.getData().getHx_name());
							boolean hx_passwordresult = Myapp
									.editSp("hx_password",
											Myapp.registerSuccessResponse
													.getData().getHx_sec());
							Myapp.editSp("issavepawd", true);
							// The editSp results only decide which log line is written; a failed
							// save does not stop the flow.
							if (coderesult) {
								Myapp.e("login", "sp edit success");
								Myapp.e(
										"login",
										"sp edit success code "
												+ Myapp.registerSuccessResponse
														.getData().getCode());
							} else {
								Myapp.e("login", "sp edit failed");
							}
							if (hx_nameresult) {
								Myapp.e("login", "环信用户名保存成功");
								Myapp.e(
										"login",
										"环信用户名: "
												+ Myapp.registerSuccessResponse
														.getData().getHx_name());

							} else {
								Myapp.e("login", "环信用户名保存失败");
							}
							if (hx_passwordresult) {
								Myapp.e("login", "环信密码保存成功");

							} else {
								Myapp.e("login", "环信密码保存失败");
							}
							// 登录环信聊天服务器
							loginHuanXin(
									Myapp.registerSuccessResponse.getData()
											.getHx_name(),
									Myapp.registerSuccessResponse.getData()
											.getHx_sec());

							// Exactly 1 marks an existing account; any other value is treated as a
							// new user. The chat login above is not awaited, so navigation
							// proceeds whatever its outcome.
							if (Myapp.registerSuccessResponse.getData()
									.getHasUser() == 1) {
								// 执行获取用户信息逻辑
								getUserInfo();
								Myapp.isNewUser = false;
							} else {
								// 执行跳转到 完善资料界面逻辑
								dissMissLogin();
								// The profile-completion screen replaces this one, so back does
								// not return to login.
								PerfectUserInfoActivity1.actionStart(context);
								finish();
								Myapp.isNewUser = true;
							}
						} else {
							// Shows the server's message when the body parsed but reported
							// failure, or the fixed text when parsing failed.
							dissMissLogin();
							Myapp.showToast(Myapp.registerSuccessResponse != null
									? Myapp.registerSuccessResponse.getMessage()
									: "连接服务器失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure or error status: the dialog is hidden and the icons are
						// unlocked.
						dissMissLogin();
						Myapp.e("login", "连接服务器失败");
						isLoading = false;
						Myapp.showToast("连接服务器失败");
					}
				}) {

			@Override
			protected HashMap<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				Myapp.e("login id", Myapp.oauthUser.getUserid());
				Myapp.e("login nickname", Myapp.oauthUser.getName());
				Myapp.e("login logourl", Myapp.oauthUser.getIcon());
				Myapp.e("login phone", phone);
				Myapp.e("login logintype", loginType);
				map.put("openid", Myapp.oauthUser.getUserid());
				map.put("nickname", Myapp.oauthUser.getName());
				map.put("logourl", Myapp.oauthUser.getIcon());
				map.put("phone", phone);
				map.put("source", loginType);
				return map;
			}

		};
		logInRequestQueue.add(Regisetd);
	}

	/**
	 * Requests the profile of the platform stored in realChoice; results reach the handler's
	 * getInfo cases through MyGetInfoListener, and any unrecognized choice falls back to QQ.
	 */
	private void getLoginInfo() {
		Platform platform = null;
		switch (realChoice) {
		case weChatLogin:
			platform = ShareSDK.getPlatform(context, Wechat.NAME);
			break;
		case sinaLogin:
			platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			break;
		case qqLogin:
			platform = ShareSDK.getPlatform(context, QQ.NAME);
			break;
		default:
			platform = ShareSDK.getPlatform(context, QQ.NAME);
			break;
		}
		platform.setPlatformActionListener(new MyGetInfoListener());
		platform.showUser(null);
	}

	private void platformLogin(int loginType) {
		// Writes the static field, so the last choice stays visible to getLoginInfo.
		this.realChoice = loginType;
		Platform platform = null;
		switch (loginType) {
		case weChatLogin:
			platform = ShareSDK.getPlatform(context, Wechat.NAME);
			break;
		case sinaLogin:
			platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			break;
		case qqLogin:
			platform = ShareSDK.getPlatform(context, QQ.NAME);
			break;
		}
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new MyOauthListener());
		// A stored session is removed first so that authorize always runs a fresh authorization
		// instead of reusing saved credentials.
		if (platform.isValid()) {
			platform.removeAccount();
		}
		platform.authorize();
	}

	/**
	 * Posts each authorization outcome to loginHandler rather than touching the UI directly from
	 * the SDK callback.
	 */
	private class MyOauthListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (res != null) {
				Myapp.e("login", res.toString() + "");
			} else {
				Myapp.e("login" + "授权操作", "res null" + "id:"
						+ platform.getDb().getUserId() + "name:"
						+ platform.getDb().getUserName() + "icon:"
						+ platform.getDb().getUserIcon() + "性别:"
						+ platform.getDb().getUserGender());
			}
			Message completeMessage = Message.obtain();
			completeMessage.what = onOAuthCompete;
			// The Platform itself is sent so that the handler can read the profile from its
			// PlatformDb.
			completeMessage.obj = platform;
			loginHandler.sendMessage(completeMessage);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Message message = Message.obtain();
			message.what = onOAuthError;
			// The action code is forwarded as arg1 for the error toast; the Throwable is dropped.
			message.arg1 = action;
			loginHandler.sendMessage(message);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			loginHandler.sendEmptyMessage(onOAuthCancel);
		}

	}

	private class MyGetInfoListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// Posts the raw profile map to the handler under getInfoCompete after logging it with
			// the platform's id and name.
			Myapp.e("tag ", "获取用户资料oncompelete" + res.toString() + "\n\n\n"
					+ platform.getDb().getUserId() + platform.getDb().getUserName());
			Message message = Message.obtain();
			message.what = getInfoCompete;
			message.obj = res;
			loginHandler.sendMessage(message);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Myapp.e("tag", "get errorcode:" + action);
			Message message = Message.obtain();
			message.what = getInfoError;
			message.arg1 = action;
			loginHandler.sendMessage(message);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			loginHandler.sendEmptyMessage(getInfoCancel);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK has an effect, a debug toast; other results are
		// ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Myapp.showToastDebug("ok go main");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Logs into the Easemob chat server with the credentials issued at registration. On success it
	 * switches to the UI thread to keep the credentials in Myapp and load all groups and
	 * conversations; on error it only writes a log line.
	 */
	private void loginHuanXin(final String userName, final String password) {
		EMChatManager.getInstance().login(userName, password,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Myapp.setUserName(userName);
								Myapp.setPassword(password);
								// 登陆成功，保存用户名密码
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								Log.d("loginactivity", "登陆聊天服务器成功！");
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						Log.d("loginactivity", "登陆聊天服务器失败！失败原因:" + message);
					}
				});
	}

	private void getUserInfo() {
		// 从服务器获取用户信息并写入数据库
		final String code = Myapp.sharedPreferences.getString("code", "");
		Myapp.code = code;
		Myapp.e("splash", "code:" + code);
		if (!TextUtils.isEmpty(code)) {
			// Sent as a query parameter on a GET, since this StringRequest constructor takes no
			// method.
			String serverURL = Constant.baseUrl + Constant.getUserInfoUrl
					+ "?code=" + code;
			StringRequest getUserInfoSR = new StringRequest(serverURL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dissMissLogin();
							Myapp.showToastDebug(response);
							Myapp.e("login" + " get userinfo", response);
							Myapp.getUserInfoResponse = Utils
									.fromJson2GetUserInfoResponse(response);
							// A null parse result leaves the user on this screen with the dialog
							// already hidden by the dismiss call above.
							if (Myapp.getUserInfoResponse != null) {
								GetUserInfoResponseData data = Myapp.getUserInfoResponse
										.getData();
								// 保存sp
								Myapp.editSp("logourl",
										data.getLogourl());
								// 保存数据库
								ContentValues cValues = null;
								// The database is opened at version 1 before the cursor query
								// needs it.
								MyDateBaseUtils.createDb(context,
										Constant.dbname, 1);
								Cursor cursor = MyDateBaseUtils.getCursor(
										"namemap", "uid",
										data.getId());
								// No existing row for this uid means a full insert; otherwise the
								// same columns except uid are updated where uid matches.
								if (!cursor.moveToFirst()) {
									// 插入数据库
									cValues = new ContentValues();
									cValues.put("uid", data.getId());
									cValues.put("nickname", data.getNickname());
									cValues.put("logourl", data.getLogourl());
									cValues.put("sex", data.getSex());
									cValues.put("xuanyan", data.getXuanyan());
									MyDateBaseUtils.insert2Db(
											"namemap", cValues);
									Myapp.e("splash", "插入数据库成功");
								} else {
									// 更新数据库
									cValues = new ContentValues();
									cValues.put("nickname", data.getNickname());
									cValues.put("logourl", data.getLogourl());
									cValues.put("sex", data.getSex());
									cValues.put("xuanyan", data.getXuanyan());
									MyDateBaseUtils
											.updateValue(
													"namemap",
													cValues,
													"uid"
															+ "=?",
													new String[] { data
																	.getId() });
									Myapp.e("splash", "更新数据库成功");
								}
								// The cursor is closed once the insert or update decision has been
								// made.
								if (cursor != null) {
									cursor.close();
								}
								MainActivity.actionStart(context);
								Myapp.e("login" + " ", "成功执行到最后");
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dissMissLogin();
							Myapp.showToastDebug("获取用户信息失败");
							Myapp.e("per4", "获取用户信息失败");
						}
					});
			// 60-second timeout, one retry, multiplier 1.0: Volley adds timeout times multiplier
			// to the timeout before retrying, so the retry waits 120 s, up to about 180 s in
			// total.
			getUserInfoSR.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
			logInRequestQueue.add(getUserInfoSR);
		} else {
			Myapp.showToastDebug("当前程序code为空了");
			Myapp.e("splash", "当前程序code为空了");
		}

	}

	private void insert2db(final String hx_name, final String hx_sec) {
		MyDateBaseUtils.createDb(context, Constant.dbname, 1);
		new Thread(new Runnable() {
			public void run() {
				ContentValues contentValues = new ContentValues();
				contentValues.put("uid",
						Myapp.getUserInfoResponse.getData().getId());
				contentValues.put("nickname",
						Myapp.getUserInfoResponse.getData().getNickname());
				contentValues.put("hx_name", hx_name);
				contentValues.put("hx_sec", hx_sec);
				contentValues.put("logourl",
						Myapp.getUserInfoResponse.getData().getLogourl());
				contentValues.put("sex",
						Myapp.getUserInfoResponse.getData().getSex());
				MyDateBaseUtils.insert2Db("namemap", contentValues);
				Myapp.e("login" + " activity insert 2 db", contentValues.toString());
			}
		}).start();
	}

	private ProgressDialog loginProgressDialog;

	private RequestQueue logInRequestQueue;

	/**
	 * Creates the spinner dialog lazily, once, and reuses it; the isShowing check keeps repeated
	 * calls from showing it twice.
	 */
	private void showLogin() {
		if (loginProgressDialog == null) {
			loginProgressDialog = new ProgressDialog(context);
			loginProgressDialog.setMessage("登录中..");
			loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		if (!loginProgressDialog.isShowing()) {
			loginProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden, so several callbacks can
	 * call it in turn.
	 */
	private void dissMissLogin() {
		if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
		}
	}

}
