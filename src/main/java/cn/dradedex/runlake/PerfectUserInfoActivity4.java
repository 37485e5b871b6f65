/*
 * Collects the user's weight as the last profile step, then uploads the whole profile held in
 * Myapp on a background task. If the server accepts it, a Volley GET fetches the user back. The
 * result's logo URL goes to preferences and its user row is inserted or updated in the local
 * "namemap" table. The app then opens MainActivity and calls ActivityCollery.sonFinishAll. One
 * progress dialog spans both network calls: it is shown before the upload and dismissed when the
 * upload fails or the fetch ends. The request queue made in initView is stopped in onDestroy.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.bean.Response;
import cn.dradedex.runlake.util.ActivityCollery;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import net.simonvt.numberpicker.NumberPicker;

public class PerfectUserInfoActivity4 extends BaseActivity {

	private Button nextButton;
	private ProgressDialog upLoadProgressDialog;
	private NumberPicker numberPicker;
	private Context context;
	/**
	 * Created in initView and stopped in onDestroy; getUserInfo adds its request here, so it
	 * exists before the next button can be tapped.
	 */
	private RequestQueue per4RequestQueue;

	/**
	 * 开启当前 Activity
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PerfectUserInfoActivity4.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, hence this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_perfect_userinfo_weight4);
		context = this;
		// Paired with sonRemoveActivity in onDestroy.
		ActivityCollery.sonAddActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollery.sonRemoveActivity(this);
		// Stopping the queue halts its dispatchers, so a queued user-info request does not run
		// after the activity is gone.
		per4RequestQueue.stop();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		per4RequestQueue = Volley.newRequestQueue(context);
		numberPicker = (NumberPicker) findViewById(R.id.numberPicker_weight);
		numberPicker.setShowDividers(NumberPicker.SHOW_DIVIDER_NONE);
		// Picker range is 10 to 150 with 50 preselected; max is set first so the later min and
		// value calls stay inside the range.
		numberPicker.setMaxValue(150);
		numberPicker.setMinValue(10);
		numberPicker.setValue(50);
		numberPicker.setFocusable(true);
		numberPicker.setFocusableInTouchMode(true);
		nextButton = (Button) findViewById(R.id.btn_next);
		UserLogoClickListener userLogoClickListener = new UserLogoClickListener();
		nextButton.setOnClickListener(userLogoClickListener);

	}

	/**
	 * 点击和设置事件的监听器
	 * 
	 */
	private class UserLogoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:

				Myapp.showToastDebug("体重:" + numberPicker.getValue());
				// The weight must be stored on the shared oauthUser before setUserInfo, because
				// doInBackground reads every field from there rather than from the picker.
				Myapp.oauthUser.setWeight(numberPicker.getValue());
				setUserInfo();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 设置用户信息(上传服务器)
	 */
	private void setUserInfo() {
		// onPreExecute shows the dialog on the UI thread, doInBackground builds the form and calls
		// Utils.upLoad off it, and onPostExecute handles the reply back on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected String doInBackground(Void... params) {
				String url;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("code", Myapp.code);
				bundle.putString("nickname", Myapp.oauthUser.getName());
				url = Constant.baseUrl + Constant.setUserInfoUrl;

				// Besides form fields the bundle carries the target url and the isurl flag, which
				// Utils.upLoad receives along with the rest.
				bundle.putString("url", url);
				// isurl 2 sends the oauthUser icon as the photo and 1 sends the local head photo
				// path; any other value sends no photo field at all.
				bundle.putInt("isurl", Myapp.isurl);
				// 判断头像是网络还是本地
				if (Myapp.isurl == 2) {
					// 网络
					bundle.putString("photo", Myapp.oauthUser.getIcon());
				} else if (Myapp.isurl == 1) {
					// 本地
					bundle.putString("photo", Myapp.user_headphoto_path);
					Myapp.e("per4", Myapp.user_headphoto_path);
				}
				bundle.putInt("shengao", Myapp.oauthUser.getHeight());
				bundle.putInt("tizhong", Myapp.oauthUser.getWeight());
				// Sex is coded as "m" to 1, "w" to 2, and anything else, such as an empty string,
				// to 0.
				int sex;
				// 判断性别
				if (Myapp.oauthUser.getSex().equals("m")) {
					sex = 1;
				} else if (Myapp.oauthUser.getSex().equals("w")) {
					sex = 2;
				} else {
					sex = 0;
				}
				bundle.putInt("sex", sex);
				// The xunzhang_id field is always sent as the string "1".
				bundle.putString("xunzhang_id", "1");
				// Runs synchronously on the worker thread; a null result is treated in
				// onPostExecute as a connection failure.
				String result = Utils.upLoad(bundle);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					Response response = null;
					// A body that is not valid JSON leaves response null, so it falls to the
					// failure branch and shows the generic message.
					try {
						response = Myapp.gson.fromJson(result,
								Response.class);
					} catch (JsonSyntaxException e) {
						Myapp.e("perferct4", result);
					}
					if (response != null && response.isSuccess()) {
						// 返回成功的数据
						Myapp.e("perferct4", result);
						Myapp.showToastDebug(result);
						// The dialog is left showing on success; getUserInfo's callbacks dismiss
						// it when the second request finishes.
						getUserInfo();

					} else {
						dissMissProgress();
						// The server's own message is shown when the reply parsed; otherwise the
						// generic connection failure text is shown.
						Myapp.showToast(response != null ? response.getMessage() : "连接服务器失败");
					}
				} else {
					// 返回结果为空
					Myapp.e("perferct4", "result 为空了");
					dissMissProgress();
					Myapp.showToast("连接服务器失败");
				}
			}
		}.execute();
	}

	/**
	 * 显示
	 */
	private void showProgress() {
		// Built once and reused on later taps; cancelable, so the back key can close it while a
		// request is still running.
		if (upLoadProgressDialog == null) {
			upLoadProgressDialog = new ProgressDialog(context);
			upLoadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			upLoadProgressDialog.setMessage("拼命同步数据中..");
			upLoadProgressDialog.setCancelable(true);
		}
		upLoadProgressDialog.show();
	}

	/**
	 * 关闭
	 */
	private void dissMissProgress() {
		// The isShowing check makes repeated calls harmless, since both failure and success paths
		// dismiss.
		if (upLoadProgressDialog != null && upLoadProgressDialog.isShowing()) {
			upLoadProgressDialog.dismiss();
		}
	}
	/**
	 * 获取用户信息并写入缓存中...
	 */
	private void getUserInfo() {
		// The code is re-read from shared preferences and overwrites Myapp.code, rather than
		// reusing the value just uploaded.
		String code = Myapp.sharedPreferences.getString("code", "");
		Myapp.code = code;
		Myapp.e("splash", "code:" + code);
		// With an empty code no request is queued; only debug messages are emitted.
		if (!TextUtils.isEmpty(code)) {

			String url = Constant.baseUrl + Constant.getUserInfoUrl + "?code="
					+ code;
			// The single-URL StringRequest constructor issues a GET, and Volley delivers both
			// callbacks on the main thread, so they may touch views and the dialog.
			StringRequest getUserInfoSR = new StringRequest(url,
					new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Dismissed first so the dialog closes whatever the parse below
							// yields.
							dissMissProgress();
							Myapp.showToastDebug(response);
							Myapp.e("per4", response);
							Myapp.getUserInfoResponse = Utils
									.fromJson2GetUserInfoResponse(response);
							// If parsing yields null, caching is skipped but navigation to
							// MainActivity below still happens.
							if (Myapp.getUserInfoResponse != null) {
								Myapp.editSp("logourl",
										Myapp.getUserInfoResponse.getData()
												.getLogourl());
								GetUserInfoResponseData data = Myapp.getUserInfoResponse
										.getData();
								// The database is set up before getCursor and the insert or update
								// calls that follow.
								MyDateBaseUtils.createDb(context, Constant.dbname,
										1);
								Cursor cursor = MyDateBaseUtils.getCursor(
										"namemap", "uid", data.getId());

								// An empty cursor means no row for this uid yet, so all five
								// columns including uid are inserted; otherwise the four other
								// columns are updated where uid matches, keeping one row per user.
								if (!cursor.moveToFirst()) {
									// 该条数据不存在插入相应的数据
									ContentValues cValues = new ContentValues();
									cValues.put("uid", data.getId());
									cValues.put("nickname", data.getNickname());
									cValues.put("logourl", data.getLogourl());
									cValues.put("sex", data.getSex());
									cValues.put("xuanyan", data.getXuanyan());
									MyDateBaseUtils.insert2Db("namemap",
											cValues);
									Myapp.e("perfect4", "插入数据库成功");
								} else {
									// 该用户已经存在了更新相应的数据

									ContentValues cValues = new ContentValues();
									cValues.put("nickname", data.getNickname());
									cValues.put("logourl", data.getLogourl());
									cValues.put("sex", data.getSex());
									cValues.put("xuanyan", data.getXuanyan());
									MyDateBaseUtils.updateValue("namemap",
											cValues, "uid=?",
											new String[] { data.getId() });
									Myapp.e("perfect4", "更新数据库成功");
								}
								// Closed after either branch so the cursor is released.
								if (cursor != null) {
									cursor.close();
								}
							}

							// 跳转到Main
							MainActivity.actionStart(context);
							// Runs after every successful HTTP reply, even when the body could not
							// be parsed.
							ActivityCollery.sonFinishAll();

						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the user stays on this screen and can tap next again,
							// which repeats the upload before refetching.
							dissMissProgress();
							Myapp.showToastDebug("获取用户信息失败");
							Myapp.e("per4", "获取用户信息失败");
						}
					});
			per4RequestQueue.add(getUserInfoSR);
		} else {
			Myapp.showToastDebug("当前程序code为空了");
			Myapp.e("splash", "当前程序code为空了");
		}
	}
}
