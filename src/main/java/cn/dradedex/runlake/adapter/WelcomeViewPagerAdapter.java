/*
 * Pages a welcome screen through a ViewPager whose pages are backed by resource ids or image file
 * paths, and decides where to go when the fourth page's button is tapped. With a saved-password
 * flag set, it fetches user info over Volley using the stored code, starts the chat-server login
 * and stores the profile in a local table; otherwise it opens the login screen. The user-info
 * success and the end of the chat login each add one to overCount and post goMain to a Handler.
 * The Handler opens the main screen only when the count reaches two, while any goLogin message
 * leaves at once.
 */
package cn.dradedex.runlake.adapter;

import cn.dradedex.runlake.application.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradedex.runlake.LoginActivity;
import cn.dradedex.runlake.MainActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetUserInfoResponseData;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.List;

public class WelcomeViewPagerAdapter extends PagerAdapter {

	private Activity context;
	private List<Object> viewList;
	/**
	 * 1 means each list entry is a drawable resource id (Integer); any other value means a file
	 * path (String) decoded with Drawable.createFromPath.
	 */
	private int type;
	private RequestQueue welcomeRequestQueue;
	
	// 用户资料获取成功和环信登录结束各计一次, 计满2次进入主界面
	private int overCount=0;

	public WelcomeViewPagerAdapter(Activity context, List<Object> list, int type) {
		this.context = context;
		this.viewList = list;
		this.type = type;
		welcomeRequestQueue = Volley.newRequestQueue(context);
		
	}

	/**
	 * 销毁页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 初始化view
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page view itself is returned as the key object, which is why isViewFromObject
		// compares by identity.
		View v = getView(position);
		((ViewPager) container).addView(v);
		return v;
	}

	/**
	 * 获取view的个数
	 */
	@Override
	public int getCount() {
		return viewList.size();
	}

	/**
	 * 判断view是否来自于Object
	 * 
	 * @param view
	 *            当前view
	 * @param object
	 *            object
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 得到一个view
	 * 
	 * @param position
	 *            pager的位置
	 * @return 对应的试图
	 */
	@SuppressLint("InflateParams")
	private View getView(int position) {
		// 第四个页面单独处理
		View v;
		// Only index 3 gets the last layout and the go-on button, so a list with fewer than four
		// entries never shows that button.
		if (position != 3) {
			v = View.inflate(context, R.layout.welcome_cell123, null);
		} else {
			v = View.inflate(context, R.layout.welcome_cell_last, null);
			TextView tv_gomain = (TextView) v.findViewById(R.id.tv_gomain);
			tv_gomain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choiceGo();
				}
			});
		}
		/**
		 * If you need to draw a bitmap as a background, the recommended way is
		 * to put them into drawable resources, instead of assigning bitmaps
		 * here.
		 */
		if (type == 1) {
			// The cast must match type, or ClassCastException is thrown when the page is built.
			v.setBackgroundResource((Integer) viewList.get(position));
		} else {
			Drawable drawable = Drawable.createFromPath((String) viewList.get(position));
			// createFromPath returns null when the file cannot be decoded, and a null background
			// simply leaves the page without one.
			v.setBackgroundDrawable(drawable);
		}

		return v;
	}
	
	private Handler welcomeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.goMain:
				// goMain arrives once from each path; e.g. chat login ends first (count 1, nothing
				// happens), then user info succeeds (count 2): dismiss, open main, reset, finish.
				if (overCount==2) {
					dissLoadingDialog();
					MainActivity.actionStart(context);
					overCount=0;
					context.finish();
				}
				
				//主页面
				break;
			case Constant.goLogin:
				//登录页面
				dissLoadingDialog();
				// goLogin needs no count: a failed user-info result or a missing saved flag leaves
				// immediately.
				LoginActivity.actionStart(context,0);
				context.finish();
				break;

			default:
				break;
			}
		};
	};

	// 判断是否登录 进入那个页面
	private void choiceGo() {
		boolean issavepawd = Myapp.sharedPreferences.getBoolean("issavepawd", false);
		if (issavepawd) {
			showLoadingDialog();
			Myapp.e("splash", "不显示welcome,直接进入主界面");
			Myapp.e("splash", "不是第一次登录.执行获取用户资料的逻辑,并进行环信的登录");
			
			String code = Myapp.sharedPreferences.getString("code", "");
			// The code is copied into the app-wide field before the request is built.
			Myapp.code = code;
			
			Myapp.e("splash", "code:" +code);
			Myapp.e("splash", "myappcode:" +Myapp.code);
			
			if (!TextUtils.isEmpty(code)) {
				String url = Constant.baseUrl + Constant.getUserInfoUrl + "?code=" + code;
				StringRequest getUserInfoSR = new StringRequest(
						url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Myapp.showToastDebug(response);
								Myapp.e("splash", response);
								// Parsing may yield null, which is checked below before any field
								// is read.
								Myapp.getUserInfoResponse = Utils.fromJson2GetUserInfoResponse(response);

								String hx_username = Myapp.sharedPreferences.getString("hx_username", "");
								String hx_password = Myapp.sharedPreferences.getString("hx_password", "");
								// 环信的登录
								loginHuanXin(hx_username, hx_password);
								
								if (Myapp.getUserInfoResponse != null && Myapp.getUserInfoResponse.getData() != null) {
									Myapp.editSp("logourl", Myapp.getUserInfoResponse.getData().getLogourl());
								}
								if (Myapp.getUserInfoResponse != null) {
									if (Myapp.getUserInfoResponse.isSuccess()) {
										
										// The count is raised before sending so the handler sees
										// it; Volley delivers this listener on the main thread,
										// the same thread the chat callbacks post to.
										overCount++;
										welcomeHandler.sendEmptyMessage(Constant.goMain);
										
										GetUserInfoResponseData data= Myapp.getUserInfoResponse.getData();
										
										MyDateBaseUtils.createDb(context, Constant.dbname, 1);
										Cursor cursor = MyDateBaseUtils.getCursor("namemap", "uid", data.getId());
										
										// No row for this uid means insert all five columns;
										// otherwise the other four columns are updated by uid, so
										// this path does not add a second row for the same user.
										if (!cursor.moveToFirst()) {
											ContentValues cValues=new ContentValues();
											cValues.put("uid", data.getId());
											cValues.put("nickname", data.getNickname());
											cValues.put("logourl", data.getLogourl());
											cValues.put("sex", data.getSex());
											cValues.put("xuanyan", data.getXuanyan());
											
											MyDateBaseUtils.insert2Db("namemap", cValues);
											Myapp.e("splash", "插入数据库成功");
										}else {
											ContentValues cValues=new ContentValues();
											cValues.put("nickname", data.getNickname());
											cValues.put("logourl", data.getLogourl());
											cValues.put("sex", data.getSex());
											cValues.put("xuanyan", data.getXuanyan());
											
											MyDateBaseUtils.updateValue("namemap", cValues, "uid=?", new String[]{data.getId()});
											Myapp.e("splash", "更新数据库成功");
										}
										if (cursor!=null) {
											cursor.close();
										}
									} else {
										welcomeHandler.sendEmptyMessage(Constant.goLogin);
									}
								} else {
									welcomeHandler.sendEmptyMessage(Constant.goLogin);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error only the dialog closes and a toast shows; the
								// count is unchanged, the chat login never starts, and the welcome
								// page stays.
								dissLoadingDialog();
								Myapp.showToast("获取用户信息失败");
								Myapp.e("splash",  "获取用户信息失败");
							}
						});
				welcomeRequestQueue.add(getUserInfoSR);
			}else{
				Myapp.showToastDebug("当前程序code为空了");
				Myapp.e("splash",  "当前程序code为空了");
			}
			
		} else {
			// Without the saved flag no dialog was shown; dissLoadingDialog tolerates that.
			welcomeHandler.sendEmptyMessage(Constant.goLogin);
		}
	}
	/**
	 * 进行登录到环信服务器
	 */
	private void loginHuanXin(final String userName, final String password) {
		
		// Both outcomes post to the UI thread via runOnUiThread, so overCount changes only on the
		// main thread.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								// ui主线程
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										EMChatManager.getInstance().loadAllConversations();
										overCount++;
										Log.d("splashactivity", "登陆聊天服务器成功！");
										welcomeHandler.sendEmptyMessage(Constant.goMain);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, final String message) {
								Log.d("main", "登陆聊天服务器失败！失败原因:" + message);
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A failed chat login still counts, so it never blocks
										// entry to the main screen.
										overCount++;
										welcomeHandler.sendEmptyMessage(Constant.goMain);
									}
								});
							}

						});
		}
	
	private ProgressDialog progressDialog;
	private void showLoadingDialog() {
		// The dialog is created lazily once and reused on later taps.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在登陆..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}
	private void dissLoadingDialog() {
		// The null and isShowing guard lets callers dismiss even when no dialog was ever shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
