/*
 * Sets up process-wide services when the application starts and exposes them through static
 * fields. onCreate configures the image loader, then init builds the shared toast, Gson, download
 * manager, preferences, map SDK, share SDK, Volley image loader and messaging helper. The static
 * accessors delegate account and contact calls to hxSDKHelper. showToast and editSp only work
 * after init has filled toast and sharedPreferences, so they must not be called before onCreate.
 * Logging and debug toasts are gated by isDebug.
 */
package cn.dradedex.runlake.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.GetMyShareData;
import cn.dradedex.runlake.bean.GetShareData;
import cn.dradedex.runlake.bean.GetUserInfoResponse;
import cn.dradedex.runlake.bean.OauthUser;
import cn.dradedex.runlake.bean.RegisterSuccessResponse;
import cn.dradedex.runlake.huanxin.DemoHXSDKHelper;
import cn.dradedex.runlake.huanxin.User;
import cn.dradedex.runlake.util.ItemEntity;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * myapp
 * 
 */
public class Myapp extends Application {

	private static final String TAG = "Myapp";
	// 放入数据，是否为debug模式（上线后为false）
	public static boolean isDebug = false;
	// 是否是新的用户
	public static boolean isNewUser = false;
	// 声明Context对象
	public static Context context;
	/**
	 * Cached responses and share lists kept in static fields so that screens can hand data to one
	 * another.
	 */
	public static GetUserInfoResponse getUserInfoResponse;
	public static RegisterSuccessResponse registerSuccessResponse;
	public static OauthUser oauthUser;
	public static List<GetShareData> sharedata;
	public static List<GetMyShareData> mysharedata;
	// 获取单个实体的缓存对象GetShareData
	public static GetShareData tempGetShareData;
	// 获取单个实体的缓存对象GetMyShareData
	public static GetMyShareData tempGetMyShareData;
	// 图片异步加载类
	public static ImageLoader mImageLoader;
	// 万能库，实现JavaBean和Json的相互转换
	public static Gson gson;
	/**
	 * Shared item list, readable and replaceable by any caller.
	 */
	public static ArrayList<ItemEntity> listentity;
	// gps定位地名
	public static String locationName = "";
	// 放置各种常规数据SharedPrefercens
	public static SharedPreferences sharedPreferences;
	// 系统下载管理器
	public static DownloadManager downloadManager;
	
	// 用户照片的uri，从别的Activity传值到别的对象中
	public static Uri user_headphoto_uri;
	/**
	 * File name for the user photo; user_headphoto_uri above carries the location itself.
	 */
	public static String user_headphoto_path = "user_headphoto.jpg";
	// 全局的toast对象
	public static Toast toast;
	/**
	 * Shared position and state counters read and written by several screens; isurl starts at 2.
	 */
	public static int position = 0;
	public static int myposition = 0;
	public static int isurl = 2;
	public static String code = "";
	public static int lastPosition = 1;
	public static int sportingState = 0;
	public static int myRunAndCameraPosition = 0;

	// 是否更改了个人信息
	public static boolean isChangeInfo = false;
	// ---------------环信-----------------------------
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	// 创建Myapp实体
	@Override
	public void onCreate() {
		// The superclass must run first; then context is set before init, because SDKInitializer
		// and Volley receive it.
		super.onCreate();
		context = this;
		// Images with no URI or a failed load fall back to the launcher icon, and loaded images
		// are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at most 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs()
				.build();
		// The loader singleton must be initialised before any image is displayed through it.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		init();

	}

	/** 根据进程ID获取进程名 */
	private String getAppName(int pID) {
		// Returns the process name for pID, or null if no running process has that id.
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// The label lookup is only a check. If the process name is not an installed
					// package name it throws, the catch swallows it, and since only one process
					// has the pid the method returns null.
					pm.getApplicationLabel(pm.getApplicationInfo(
							info.processName,
							PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public static Map<String, User> getContactList() {
		// Each account and contact accessor below only forwards to hxSDKHelper, so it reflects
		// whatever that helper holds.
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public static void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public static String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		// Unlike its neighbours this accessor is an instance method, so it needs the Myapp object.
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public static void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public static void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public static void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("ShowToast")
	private void init() {
		// 初始化全局的toast对象
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		// 初始化万能库，实现了Json和JavaBean的相互转换
		gson = new Gson();
		// The download and preferences handles are stored statically; editSp fails with a null
		// reference if called before this runs.
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// 获得SharedPrence对象和名称/操作权限
		sharedPreferences = getSharedPreferences(Constant.sp_name,
				Context.MODE_PRIVATE);
		// Relies on context already being assigned in onCreate.
		SDKInitializer.initialize(context);
		// RequestQueue是一个请求队列HttpStack，用于处理网络请求，缓存RequestCache，执行请求的过程
		// 当创建好RequsetQueue之后，就可以用于处理网络请求了，包括JsonObjectRequest和ImageRequest等
		ShareSDK.initSDK(getApplicationContext());
		// A single Volley queue backs mImageLoader.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		// The cache keeps nothing: putBitmap discards the image and getBitmap always returns null.
		// Every request therefore goes through the Volley queue.
		mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			public void putBitmap(String key, Bitmap value) {
			}

			public Bitmap getBitmap(String key) {
				return null;
			}
		});
		// The helper's init result is only reported through a debug toast; nothing else depends on
		// it here.
		boolean temp = hxSDKHelper.onInit(context);
		if (temp) {
			showToastDebug("hxSDKHelper 初始化完毕");
		} else {
			showToastDebug("hxSDKHelper 初始化发生错误");
		}
	}

	/** 打印信息，判断是否为Debug模式 */
	public static void d(String tag, String info) {
		// With isDebug false, both d and e print nothing.
		if (isDebug) {
			Log.d(tag, info);
		}
	}

	/** 打印信息 ， 判断是否为Debug模式 */
	public static void e(String tag, String info) {
		if (isDebug) {
			Log.e(tag, info);
		}
	}

	/** 弹出提示Toast */
	public static void showToast(String info) {
		// Reuses the one toast, so a new message replaces the text of the current one instead of
		// queueing another.
		toast.setText(info);
		toast.show();
	}

	/** 判断是否为调试模式，弹出提示Toast **/
	public static void showToastDebug(String info) {
		if (isDebug) {
			toast.setText(info);
			toast.show();
		}
	}

	/**
	 * 编辑 SharedPrefercens 中的值
	 * 
	 * @param key
	 *          key
	 * @param value
	 *          值
	 * @return true/false
	 */
	public static boolean editSp(String key, Object value) {
		// Only Boolean, Integer, String and Long are written. Any other type, or null, writes
		// nothing, yet commit still runs and its result is returned.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * 显示获得荣誉的对话框 title 中间文字内容 imageres 获取的图片 placlename 荣誉名称
	 */
	public static void showGetHonourDialog(Context context, String title,
			int imageres, String placlename) {
		// The inflated layout must contain tv_qian, iv_imageget, iv_remove and tv_honour_lasttext,
		// or the lookups below return null and the set calls fail.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.honour_dialog, null);
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView tv_qian = (TextView) view.findViewById(R.id.tv_qian);
		tv_qian.setText(title);
		ImageView iv_imageget = (ImageView) view.findViewById(R.id.iv_imageget);
		iv_imageget.setImageResource(imageres);
		ImageView iv_remove = (ImageView) view.findViewById(R.id.iv_remove);
		iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check skips dismiss when the dialog is already closed.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		TextView tv_honour_lasttext = (TextView) view
				.findViewById(R.id.tv_honour_lasttext);
		tv_honour_lasttext.setText(placlename);
	}
}
