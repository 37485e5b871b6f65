/*
 * Drives the app's main map tab. It tracks the user through the map SDK's location client, records
 * a run as polyline segments, and works out time, distance, speed, energy and points once per
 * second. Fixes arrive in MyBdLocationListener, which moves the own-location marker, appends route
 * points while Myapp.sportingState is 1, and checks nearness to gathering points and gift drops.
 * Timing loops, periodic position uploads and the drawing of fetched data all go through
 * tab1Handler messages, and Volley requests hand their lists to that handler. A run goes start
 * (after the countdown activity returns OK), then pause and resume, then end; ending snapshots the
 * map, uploads the result with the picture, and shows a summary layer until the user shares,
 * deletes or goes back.
 */
package cn.dradedex.runlake.fragment;

import cn.dradedex.runlake.application.Constant;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.dradedex.runlake.MainActivity;
import cn.dradedex.runlake.MyIntroduce;
import cn.dradedex.runlake.NearByFriendsActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.ReadyGoAnimationActivity;
import cn.dradedex.runlake.RunAndCrema1;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.application.ShareContentCustomizeDemo;
import cn.dradedex.runlake.application.ShareContentCustomizeShareRoad;
import cn.dradedex.runlake.bean.HeartRoadItem;
import cn.dradedex.runlake.bean.HeartRoadResponse;
import cn.dradedex.runlake.bean.NearByFriends;
import cn.dradedex.runlake.bean.NearByFriendsInfo;
import cn.dradedex.runlake.bean.SkyGiftCell;
import cn.dradedex.runlake.bean.SkyGiftInfo;
import cn.dradedex.runlake.bean.SkyGiftResponse;
import cn.dradedex.runlake.bean.Together;
import cn.dradedex.runlake.bean.TogetherInfo;
import cn.dradedex.runlake.customview.MyCustomNotitleDialog;
import cn.dradedex.runlake.customview.MyCustomPopUpWindow;
import cn.dradedex.runlake.service.Mp3PlayerService;
import cn.dradedex.runlake.huanxin.ChatActivity;
import cn.dradedex.runlake.util.LatLonUtils;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fragment whose state lives in instance fields that lifecycle callbacks, listeners and handler
 * messages all share. Many of those fields, the handler and its message codes are declared at the
 * bottom of the class.
 */
public class Tab1Fragment extends Fragment {
	/**
	 * One polyline overlay per drawn route segment, recorded so clearBaiduMapRoadMarkerAll can
	 * remove them before the route is redrawn.
	 */
	private List<Overlay> allRoadOverlay = new ArrayList<Overlay>();

	public String tag;

	private RelativeLayout ll_left_layout; // 左边标题栏

	private TextView tv_center_text; // 左边标题栏,中间部分文字

	private ImageView iv_right_icon_carmer; // 右边相机图标

	private RelativeLayout ll_right_layout; // 右边约妹图标布局

	// 图左边返回
	private ImageView iv_left_back;

	// 图左边标题
	private TextView tv_left_title_road;

	// 图右边删除
	private ImageView iv_right_delete;

	// 图右边分享
	private ImageView iv_right_icon_share;

	// 地图界面1
	private MapView myMapView;

	private RelativeLayout rl_loverun_titlebar1;

	// 最外部布局
	private LinearLayout ll_tab1_main;

	// 上部信息框
	private RelativeLayout rl_loverun_up;

	// 上部信息框中间 的收起按钮
	private ImageView iv_loverun_bottom_up;

	// 运动时长
	private TextView tv_loverun_top1_1_time;

	// 运动速度
	private TextView tv_loverun_top1_2_speed;

	// 能量消耗
	private TextView tv_loverun_top1_3_hot;

	// 运动距离
	private TextView tv_loverun_top2_1_distance;

	// 底部3个按钮
	private RelativeLayout rl_loverun_bottom_first;
	private ImageView iv_loverun_bottom_first;
	private TextView tv_loverun_bottom_first;
	private RelativeLayout rl_loverun_bottom_second;
	private TextView tv_loverun_bottom_second;
	private RelativeLayout rl_loverun_bottom_third;
	private ImageView iv_loverun_bottom_third;
	private TextView tv_loverun_bottom_third;

	private RelativeLayout rl_loverun_titlebar2;

	// 灰色遮挡部分整个layout
	private RelativeLayout rl_loverun_gray_layout;

	// 到底状态,灰色遮罩层里结束时间和结束时间,积分,称号
	private TextView tv_loverun_gray_time;
	private TextView tv_loverun_gray_score;
	private TextView tv_loverun_gray_after_score;

	// 约跑选择按钮
	private LinearLayout ll_nearby_friends_choice;

	// 约跑附近的人选择里面的按钮
	private Button btn_nearby_friends_choice;

	private LayoutInflater layoutInflater;

	private BaiduMap myBaiduMap;

	private Context context;

	private LocationClient myLocationClient;

	private String myProvider;

	private int screenWidth;
	private int screenHeight;
	private String overRunPicPath;

	/**
	 * Time in milliseconds of the last nearby-people fetch; the nearby tab reuses cached people
	 * only when less than 60 s have passed since then.
	 */
	private long lastRefreshTime = 0;

	private View view;

	/** 地理布局视图 */
	private View parent;

	/**
	 * Active bottom tab: 1 for gathering points and gift drops, 2 for the run button, 3 for nearby
	 * people. Tabs 1 and 3 do nothing when clicked while already active, so their data is not
	 * reloaded on repeated taps.
	 */
	private int menuposition = 2;

	private RequestQueue Tab1requestQueue;

	/**
	 * Interval in milliseconds (5 s) of the fast position-upload loop that runs for the first 30 s
	 * after onResume.
	 */
	private static long normaluploadtime = 5 * 1000;

	private MyBdLocationListener myBdLocationListener;

	private MyNotifyListener myNotifyListener;

	/**
	 * While true, every location fix redraws the own-location marker and recenters the map on it.
	 * Showing any other overlay set turns it off so the map stays on those overlays, and startRun
	 * turns it on again.
	 */
	private boolean isNeedMyLogo = true;

	private Tab1ButtononTouchListener tab1ButtononTouchListener = new Tab1ButtononTouchListener();

	/**
	 * Run points with one inner list per segment. startRun and goonRun each append a fresh list,
	 * so a pause leaves a gap in the drawn route instead of a straight line from the pause point
	 * to the resume point.
	 */
	private List<ArrayList<LatLng>> allRoadLatLngList = new ArrayList<ArrayList<LatLng>>();

	private boolean isClickAble = false;

	private float lastX = 0;

	private float lastY = 0;

	public MyCustomPopUpWindow roadPopWindow;

	public PopupWindow yueMaPopupWindow;

	private MyCustomNotitleDialog skyGiftDialog;

	/**
	 * Each manager's getOverlayOptions returns a list this fragment fills, so addToMap draws
	 * whatever that list holds at the moment of the call and removeFromMap takes it off again.
	 */
	private OverlayManager friendsOverlayManager;
	private OverlayManager heartOverlayManager;
	private OverlayManager toghtherOverlayManager;
	private OverlayManager roadOverlayManager;

	private Overlay heartOverlay;

	// 调用照相机返回码
	private final int Request_Carmer = 1;

	/**
	 * Request code for the system location settings screen. On return, onActivityResult picks GPS
	 * if it is now enabled, else the network provider.
	 */
	public static final int Request_opengps = 16;

	// 从动画页返回,准备好了,开始跑
	public static final int Request_Begin_run_ani = 17;

	/**
	 * True while the end-of-run summary layer is showing. In that state the run button only shows
	 * a toast, and the stats panel can be neither hidden nor toggled, until stopRunGoToNormal
	 * clears the flag.
	 */
	public boolean isGrayShow = false;

	private Tab1ClickListener clickListener = new Tab1ClickListener();

	/**
	 * Filled both by setBaiduMapTogetherMarker and by the SkyGiftCell overload of
	 * setBaiduMapSkyGiftMarker, so toghtherOverlayManager draws gathering points and gift drops as
	 * one set.
	 */
	private List<OverlayOptions> listTogetherOverlayOptions = new ArrayList<OverlayOptions>();
	private List<Marker> listTogetherInfoMarker = new ArrayList<Marker>();

	/**
	 * Holds at most one option, a polygon or a polyline for the heart route, because
	 * setBaiduMapHeartMarker clears the list before adding.
	 */
	private List<OverlayOptions> listHeartRoadOverlayOptions = new ArrayList<OverlayOptions>();

	//	重新打开apk是否是第一次接到定位
	private boolean isFirstReceiveLoc = true;

	/**
	 * Order matters here: context, weight and the request queue must exist before initView and
	 * initEvent, because initEvent queues the avatar, gathering-point and gift-drop requests on
	 * Tab1requestQueue.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		parent = inflater.inflate(R.layout.tab1_fragment, container, false);
		// Start of the fast upload window that the upload_gps_loop_appstart message measures
		// against; onResume resets it.
		appstarttime = System.currentTimeMillis();
		if (Myapp.getUserInfoResponse != null) {
			String strWeight = Myapp.getUserInfoResponse.getData().getTizhong();
			// Expects the profile weight as a decimal integer string; Integer.valueOf throws
			// NumberFormatException for anything else. Zero or negative falls back to 60, and with
			// no profile loaded userweight keeps its field default of 60.
			int intWeight = Integer.valueOf(strWeight);
			if (intWeight > 0) {
				userweight = intWeight;
				Myapp.e("tab1 oncreate", userweight + "体重初始化成功");
			} else {
				userweight = 60;
				Myapp.e("tab1 oncreate", userweight + "体重初始化失败,设置为默认值");
			}
		}

		// Shown only once, because the flag is cleared before the dialog opens and later view
		// recreations see it false.
		if (Myapp.isNewUser) {
			Myapp.isNewUser = false;
			Myapp.showGetHonourDialog(context, "签约 约跑南北湖啦\n你获得了一枚:",
					R.drawable.nanbeihu_honour, "成功注册约跑南北湖获得此勋章");
		}

		// One queue serves every Volley request this fragment makes: the avatar, the uploads, and
		// the gathering, gift and nearby fetches.
		Tab1requestQueue = Volley.newRequestQueue(context);
		initView();
		initEvent();
		return parent;
	}

	/**
	 * Binds the views and records the screen size that Tab1ButtononTouchListener uses to keep a
	 * dragged view on screen. Removes the map's built-in zoom controls and compass, and chooses a
	 * location provider for the phone's cached fixes, preferring GPS over network.
	 */
	private void initView() {
		layoutInflater = LayoutInflater.from(getActivity());

		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display, used as the right and bottom clamp limits while
		// dragging.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		rl_loverun_titlebar1 = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_titlebar1);

		// main界面顶部约跑字眼 左边
		ll_left_layout = (RelativeLayout) parent
				.findViewById(R.id.ll_left_layout);

		// 居中,约跑字眼
		tv_center_text = (TextView) parent.findViewById(R.id.tv_center_text);

		// 照相按钮
		iv_right_icon_carmer = (ImageView) parent
				.findViewById(R.id.iv_right_icon_carmer);

		ll_right_layout = (RelativeLayout) parent
				.findViewById(R.id.ll_right_layout);

		// 第二标题栏布局
		rl_loverun_titlebar2 = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_titlebar2);

		// 左边返回
		iv_left_back = (ImageView) parent.findViewById(R.id.iv_left_back);
		// 左边标题
		tv_left_title_road = (TextView) parent
				.findViewById(R.id.tv_left_title_road);

		// 右边删除
		iv_right_delete = (ImageView) parent.findViewById(R.id.iv_right_delete);

		// 右边分享
		iv_right_icon_share = (ImageView) parent
				.findViewById(R.id.iv_right_icon_share);

		// 隐藏地图缩放按钮
		myMapView = (MapView) parent.findViewById(R.id.bmapView);
		// Walks the map view's direct children and hides any ZoomControls among them.
		int MapViewCount = myMapView.getChildCount();
		for (int i = 0; i < MapViewCount; i++) {
			View zoom = myMapView.getChildAt(i);
			if (zoom instanceof ZoomControls) {
				zoom.setVisibility(View.GONE);
				Myapp.d("tag", "百度地图缩放按钮位置" + i);
			}
		}
		// The compass is switched off through the map's UiSettings rather than by hiding a child
		// view.
		UiSettings mUiSettings = myMapView.getMap().getUiSettings();
		mUiSettings.setCompassEnabled(false);
		myMapView.removeViewAt(1);

		ll_tab1_main = (LinearLayout) parent.findViewById(R.id.ll_tab1_main);

		rl_loverun_up = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_up);

		iv_loverun_bottom_up = (ImageView) parent
				.findViewById(R.id.iv_loverun_bottom_up);

		tv_loverun_top1_1_time = (TextView) parent
				.findViewById(R.id.tv_loverun_top1_1_time);

		tv_loverun_top1_2_speed = (TextView) parent
				.findViewById(R.id.tv_loverun_top1_2_speed);

		tv_loverun_top1_3_hot = (TextView) parent
				.findViewById(R.id.tv_loverun_top1_3_hot);

		tv_loverun_top2_1_distance = (TextView) parent
				.findViewById(R.id.tv_loverun_top2_1_distance);

		ll_nearby_friends_choice = (LinearLayout) parent
				.findViewById(R.id.ll_nearby_friends_choice);

		btn_nearby_friends_choice = (Button) parent
				.findViewById(R.id.btn_nearby_friends_choice);

		// 底部3个按钮
		rl_loverun_bottom_first = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_bottom_first);

		iv_loverun_bottom_first = (ImageView) parent
				.findViewById(R.id.iv_loverun_bottom_first);

		tv_loverun_bottom_first = (TextView) parent
				.findViewById(R.id.tv_loverun_bottom_first);

		rl_loverun_bottom_second = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_bottom_second);

		tv_loverun_bottom_second = (TextView) parent
				.findViewById(R.id.tv_loverun_bottom_second);

		rl_loverun_bottom_third = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_bottom_third);

		iv_loverun_bottom_third = (ImageView) parent
				.findViewById(R.id.iv_loverun_bottom_third);

		tv_loverun_bottom_third = (TextView) parent
				.findViewById(R.id.tv_loverun_bottom_third);

		rl_loverun_gray_layout = (RelativeLayout) parent
				.findViewById(R.id.rl_loverun_gray_layout);

		tv_loverun_gray_time = (TextView) parent
				.findViewById(R.id.tv_loverun_gray_time);

		tv_loverun_gray_score = (TextView) parent
				.findViewById(R.id.tv_loverun_gray_score);

		tv_loverun_gray_after_score = (TextView) parent
				.findViewById(R.id.tv_loverun_gray_after_score);

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(false) lists providers whether or not they are enabled, so GPS is chosen
		// whenever the device has it, even if it is switched off; startRun later offers to open
		// the settings.
		List<String> providers = locationManager.getProviders(false);
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			myProvider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			myProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			Myapp.showToast("当前设备没有可用的位置提供器..");
		}
		// Seeds lastLocation from the chosen provider's cached fix.
		lastLocation = locationManager.getLastKnownLocation(myProvider);
	}

	/**
	 * Starts the location client and configures the map, then builds the own-location marker from
	 * the user's avatar. It wires the click listeners, creates the overlay managers and the
	 * marker-click dispatch, and finally starts the upload loop and fetches gathering points and
	 * gift drops.
	 */
	private void initEvent() {
		myNotifyListener = new MyNotifyListener();
		myBdLocationListener = new MyBdLocationListener();

		myLocationClient = new LocationClient(Myapp.getContext());

		// 注册客户端相关事件
		myLocationClient.registerLocationListener(myBdLocationListener);
		myLocationClient.registerNotify(myNotifyListener);

		// High-accuracy fixes every 1000 ms in bd09ll, the map's own latitude/longitude system.
		// The listener's lat and lon therefore go straight into markers, while server points given
		// as raw GPS pass through getLatlngFromGps first.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setProdName("约跑南北湖");
		myLocationClient.setLocOption(option);
		myLocationClient.start();
		myLocationClient.requestLocation();

		// 地图属性设置
		myBaiduMap = myMapView.getMap();
		// 地图类型
		myBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 关闭交通图
		myBaiduMap.setTrafficEnabled(false);
		// 缩放比例
		myBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		// 设置手机定位图层是否可见
		myBaiduMap.setMyLocationEnabled(false);

		// The marker view is 40 dp square. Its background and logo depend on sex, and
		// BitmapDescriptorFactory.fromView turns it into the marker icon once the avatar request
		// finishes.
		view = layoutInflater.inflate(R.layout.nearby_friends_marker_icon, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(Utils.Dp2Px(context, 40), Utils
				.Dp2Px(context, 40)));
		final ImageView mineLogo = (ImageView) view.findViewById(R.id.iv_map_logo);
		// Either source can mark the user as male: the sign-in user's sex text here, or sex "1" in
		// the loaded profile below. Both switch the background to the male variant.
		if (Myapp.oauthUser != null && Myapp.oauthUser.getSex().equals("男")) {
			view.setBackgroundResource(R.drawable.ic_map_man);
			mineLogo.setImageResource(R.drawable.boy_logo);
		}
		
		// The avatar URL comes from the loaded profile. Without a profile it comes from shared
		// preferences, with the app logo URL as the default.
		String logourl = "";

		if (Myapp.getUserInfoResponse != null) {
			logourl = Myapp.getUserInfoResponse.getData().getLogourl();
			if (!logourl.startsWith("http://")) {
				logourl = Constant.baseUrlRes + logourl;
				Myapp.getUserInfoResponse.getData().setLogourl(logourl);
			}

			if (Myapp.getUserInfoResponse.getData().getSex().equals("1")) {
				view.setBackgroundResource(R.drawable.ic_map_man);
			}

		} else {
			logourl = Myapp.sharedPreferences.getString("logourl",
					Constant.app_logo_rul);
		}

		// Both callbacks replace the previous own-location marker with one drawn from the view. On
		// error the view just keeps its default logo. Bundle type 3 marks the user's own marker,
		// which the marker-click dispatch below ignores.
		ImageRequest myLocationIR = new ImageRequest(logourl,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						removeLastMyLocationMarker();
						mineLogo.setImageBitmap(response);
						mCurrentMarker = BitmapDescriptorFactory
								.fromView(view);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						OverlayOptions options = new MarkerOptions()
								.position(new LatLng(lat, lon))
								.icon(mCurrentMarker)
								.extraInfo(bundle)
								.anchor(Utils.Dp2Px(context, 20),
										Utils.Dp2Px(context, 40));

						myLocationOverlay = myBaiduMap.addOverlay(options);
					}
				}, 0, 0, Config.ARGB_8888, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						removeLastMyLocationMarker();
						mCurrentMarker = BitmapDescriptorFactory
								.fromView(view);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						OverlayOptions options = new MarkerOptions()
								.position(new LatLng(lat, lon))
								.icon(mCurrentMarker)
								.extraInfo(bundle)
								.anchor(Utils.Dp2Px(context, 20),
										Utils.Dp2Px(context, 40));
						myLocationOverlay = myBaiduMap.addOverlay(options);

					}
				});
		// Volley starts with a 5000 ms timeout and, with backoff multiplier 1, doubles it on each
		// of up to 2 retries: 5 s, then 10 s, then 20 s.
		myLocationIR.setRetryPolicy(new DefaultRetryPolicy(
				5000, 2, 1f));
		Tab1requestQueue.add(myLocationIR);

		// A fresh listener is used for these views. The class holds no state, so it behaves the
		// same as the clickListener field used by the popups and dialogs.
		Tab1ClickListener clickListener = new Tab1ClickListener();
		ll_left_layout.setOnClickListener(clickListener);
		iv_right_icon_carmer.setOnClickListener(clickListener);
		ll_right_layout.setOnClickListener(clickListener);
		iv_left_back.setOnClickListener(clickListener);
		tv_left_title_road.setOnClickListener(clickListener);
		iv_right_delete.setOnClickListener(clickListener);
		iv_right_icon_share.setOnClickListener(clickListener);

		iv_loverun_bottom_up.setOnClickListener(clickListener);

		rl_loverun_bottom_first.setOnClickListener(clickListener);
		rl_loverun_bottom_second.setOnClickListener(clickListener);
		rl_loverun_bottom_third.setOnClickListener(clickListener);
		btn_nearby_friends_choice.setOnClickListener(clickListener);

		// 添加聚合适配器
		toghtherOverlayManager = new OverlayManager(myBaiduMap) {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return listTogetherOverlayOptions;
			}
		};

		// The three managers besides the gathering one differ only in the list their
		// getOverlayOptions returns; road returns none. Marker taps are dispatched by the map-wide
		// listener set below, which reads the marker bundle.
		friendsOverlayManager = new OverlayManager(myBaiduMap) {

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return listNearByFriendsOO;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

		};

		roadOverlayManager = new OverlayManager(myBaiduMap) {

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return null;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

		};

		heartOverlayManager = new OverlayManager(myBaiduMap) {

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return listHeartRoadOverlayOptions;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

		};

		// Dispatches on the bundle's type: 0 opens the gathering-point card, 1 the nearby-person
		// card, 2 the gift-drop card. Type 3 (own marker) and markers without a bundle do nothing.
		// It returns false in every case.
		myBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				// 默认定位点没有附加信息
				if (bundle == null) {
					return false;
				}
				// A bundle without the key yields 0, so it would be treated as a gathering point.
				int type = bundle.getInt("type");
				if (type == 0) {
					TogetherInfo togetherInfo = bundle
							.getParcelable("togetherinfo");
					showTogetherNoticeDialog(0, togetherInfo);
				} else if (type == 1) {
					NearByFriendsInfo nearByFriendsInfo = bundle
							.getParcelable("nearbyfriendinfo");
					showFriendIntroduceDialog(nearByFriendsInfo);
				} else if (type == 2) {
					SkyGiftCell skyGiftInfo = bundle
							.getParcelable("skygiftinfo");
					showSkyGiftDialog(skyGiftInfo, 0);
				}
				return false;
			}
		});

		// 启动当前经纬度循环上传
		tab1Handler.sendEmptyMessage(upload_gps_loop);

		// The 60 s upload loop was started on the line above. These two requests fill the
		// gathering and gift-drop lists, and their handler messages then draw them.
		getListTogetherInfo();
		getListSkyGiftInfo();

	}

	/**
	 * Called before every new own-location marker is added, so only the newest one stays on the
	 * map.
	 */
	private void removeLastMyLocationMarker() {
		if (myLocationOverlay != null)
			myLocationOverlay.remove();
	}

	/**
	 * Forwards pause to the map view and ends the analytics page that onResume started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		myMapView.onPause();

		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Restarts the fast upload window: appstarttime is reset, and upload_gps_loop_appstart first
	 * fires after 5 s. It also asks the location client for an immediate fix.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isAppRuning = true;
		appstarttime = System.currentTimeMillis();
		tab1Handler.sendEmptyMessageDelayed(upload_gps_loop_appstart,normaluploadtime);
		myMapView.onResume();
		myLocationClient.requestLocation();
		MobclickAgent.onPageStart("MainScreen");

	}

	/**
	 * Setting isAppRuning to false makes any upload message still queued skip its request. The
	 * location client is unregistered and stopped before the map view is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAppRuning = false;
		myLocationClient.unRegisterLocationListener(myBdLocationListener);
		myLocationClient.removeNotifyEvent(myNotifyListener);
		myLocationClient.stop();
		myBaiduMap.setMyLocationEnabled(false);
		myMapView.onDestroy();
	}

	/**
	 * Runs only after the countdown activity returns RESULT_OK. The GPS prompt does not block, so
	 * recording starts at once with whatever provider is active. It opens a new segment, sets
	 * state 1, switches the title bar to recording mode, slides in the stats panel, stores the
	 * start second, and starts the one-second time_loop chain.
	 */
	private void startRun() {
		isNeedMyLogo = true;
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showOpenGpsDialog();
		}
		// The new list becomes both the target for appended points and an entry in
		// allRoadLatLngList, so the points added by the listener appear in the redrawn route.
		roadLatLngList = new ArrayList<LatLng>();
		allRoadLatLngList.add(roadLatLngList);
		Myapp.sportingState = 1;
		// Static MainActivity helpers hide the app's main bottom bar for the duration of the run;
		// stopRunGoToNormal shows it again.
		MainActivity.setBottomLayoutVisible(View.GONE);
		ll_left_layout.setVisibility(View.GONE);
		tv_center_text.setVisibility(View.VISIBLE);
		iv_right_icon_carmer.setVisibility(View.VISIBLE);
		tv_center_text.setText("跑步记录中");
		// During the run the centre title toggles the stats panel; overRun removes this listener.
		tv_center_text.setOnClickListener(clickListener);

		showLoveRunTop();
		setBottomTabImageAndText(1);
		// Start time in whole seconds since the epoch, sent as stime by overRun2Net.
		stime = System.currentTimeMillis() / 1000;
		tab1Handler.sendEmptyMessageDelayed(time_loop, 1000);
		MainActivity.lightAllTime();
	}

	/**
	 * Only sets state 2. time_loop then stops re-posting because it requires state 1, and the
	 * location listener stops appending points.
	 */
	private void pauseRun() {
		Myapp.sportingState = 2;// 设置暂停状态
	}

	/**
	 * Resumes from a pause with a new segment, so the drawing leaves out the stretch covered while
	 * paused. It restarts the time_loop chain that ended during the pause; seconds and distance
	 * keep their totals. setBottomTabImageAndText(1) relabels the run button for state 1.
	 */
	private void goonRun() {
		roadLatLngList = new ArrayList<LatLng>();
		allRoadLatLngList.add(roadLatLngList);
		Myapp.sportingState = 1;
		tab1Handler.sendEmptyMessageDelayed(time_loop, 1000);
		setBottomTabImageAndText(1);
	}

	/**
	 * Ends the run. It sets state 0, shows the summary layer and second title bar, and writes the
	 * end time and points into the summary. It then saves a map snapshot and, when saving gave a
	 * path, uploads it with the run data.
	 */
	private void overRun() {
		Myapp.sportingState = 0;// 设置结束

		isGrayShow = true;
		rl_loverun_titlebar1.setVisibility(View.GONE);
		rl_loverun_titlebar2.setVisibility(View.VISIBLE);
		rl_loverun_gray_layout.setVisibility(View.VISIBLE);

		setBottomTabImageAndText(1);
		tv_center_text.setOnClickListener(null);

		// Only the outer list is emptied. roadLatLngList still refers to the last segment, which
		// overRun2Net reads for the start and end points, and the drawn polylines stay until
		// stopRunGoToNormal removes them.
		if (allRoadLatLngList != null && allRoadLatLngList.size() != 0) {
			allRoadLatLngList.clear();
		}

		Date date = new Date();
		String dateStr = Utils.formateDate(date);
		String dateStr1 = Utils.formateDateInteger(date);
		// The file name is built from the current date. Utils.saveBmp2Sd returns the path actually
		// written, which replaces this name and is then used for the upload and for sharing.
		overRunPicPath = "runover" + dateStr1 + ".jpg";

		etime = System.currentTimeMillis() / 1000;
		tv_loverun_gray_time.setText(dateStr);
		tv_loverun_gray_score.setText(jifen + "");
		tv_loverun_gray_after_score.setText(afterChenghao);

		// The snapshot arrives asynchronously, so overRunPicPath holds only the bare name until
		// this callback has run.
		myBaiduMap.snapshot(new SnapshotReadyCallback() {

			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				Myapp.e("tab1overrun", "百度截图前,测试文件名字:" + overRunPicPath);
				Bitmap bitmap = Utils.compressBmpBySize(snapshot);
				if (bitmap == null) {
					Myapp.e("tab1overrun", "百度截图后,测试bitmap为空");
				} else {
					Myapp.e("tab1overrun", "百度截图后,测试bitmap不为空");
				}
				overRunPicPath = Utils.saveBmp2Sd("atest", overRunPicPath,
						bitmap);
				Myapp.e("tab1overrun", "百度截图后,测试文件名字:" + overRunPicPath);
				// An empty path means saving failed, and then nothing is uploaded.
				if (!TextUtils.isEmpty(overRunPicPath)) {
					overRun2Net();
				}
			}
		});

	}

	// 上传文件到服务器,正常结束
	private void overRun2Net() {

		// Posts the run as a multipart form on a background thread. Fields: user code, start and
		// end seconds, optional start and end points, distance, seconds, energy, points, and the
		// snapshot file. The body is returned only for HTTP 200; any other status or any caught
		// exception yields null.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Myapp.e("test tab1", "onPreExecute to pic to net");
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = Constant.baseUrl + Constant.getLoverunUrl;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				String response = null;

				try {
					MultipartEntity multipartEntity = new MultipartEntity();

					multipartEntity.addPart("code", new StringBody(Myapp.code));
					multipartEntity.addPart("stime", new StringBody(stime + ""));
					multipartEntity.addPart("etime", new StringBody(etime + ""));

					// Start and end points are sent as longitude,latitude, and only when the last
					// segment has more than 2 points. For example, segment A, B, C sends sjingwei
					// from A and ejingwei from C; with 2 or fewer points both fields are left out.
					if (roadLatLngList != null && roadLatLngList.size() > 2) {
						multipartEntity.addPart(
								"sjingwei",
								new StringBody(roadLatLngList.get(0).longitude
										+ "," + roadLatLngList.get(0).latitude));

						multipartEntity.addPart(
								"ejingwei",
								new StringBody(roadLatLngList
										.get(roadLatLngList.size() - 1).longitude
										+ ","
										+ roadLatLngList.get(
												roadLatLngList.size() - 1).latitude));
					}

					multipartEntity.addPart("distance", new StringBody(
							allDistance + ""));
					multipartEntity.addPart("usetime", new StringBody(
							allSeconds + ""));
					multipartEntity.addPart("energy", new StringBody(kcal + ""));
					multipartEntity
							.addPart("jifen", new StringBody(jifen + ""));

					// The path is the one returned by saveBmp2Sd in overRun's snapshot callback,
					// which is the only caller.
					File file = new File(overRunPicPath);

					multipartEntity.addPart("pic", new FileBody(file));
					httpPost.setEntity(multipartEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);

					// Any non-200 status leaves response null, which onPostExecute only logs.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = httpResponse.getEntity();
						response = EntityUtils.toString(entity);
						Myapp.e("test tab1", "success to pic to net" + response);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常1:" + e.getMessage());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常2:" + e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常3:" + e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常4:" + e.getMessage());
				}
				return response;
			}

			// Runs on the main thread: a toast on success, the server's message when it reports
			// failure, and only a log entry for an empty or unparsable body.
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result)) {
					cn.dradedex.runlake.bean.Response resultResponse = Utils.fromJson2Response(result);
					if (resultResponse == null) {
						Myapp.e("test tab1", "file to pic to net");
					} else if (resultResponse.isSuccess()) {
						Myapp.showToast("成绩提交服务器成功");
						Myapp.e("test tab1", "success to pic to net");
					} else {
						Myapp.showToast(resultResponse.getMessage());
					}
				} else {
					Myapp.e("test tab1", "file to pic to net");
				}
			}

		}.execute();
	}

	/**
	 * listNearByFriendsInfo is static and outlives this fragment, so it is emptied here. The
	 * gathering list is cleared as well, so the gathering tab fetches again afterwards.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (listNearByFriendsInfo != null)
			listNearByFriendsInfo.clear();
		if (listTogetherInfo != null)
			listTogetherInfo.clear();
	}

	/**
	 * Goes from the summary (via back, title or delete confirm) to the idle map. It resets the
	 * counters and one-shot flags, shows the main bottom bar and first title bar, slides the stats
	 * panel out, brings back the side buttons, and removes every route polyline.
	 */
	private void stopRunGoToNormal() {
		resetShowValue();
		MainActivity.setBottomLayoutVisible(View.VISIBLE);
		isGrayShow = false;
		rl_loverun_titlebar1.setVisibility(View.VISIBLE);
		rl_loverun_titlebar2.setVisibility(View.GONE);
		tv_center_text.setText("爱跑");
		tv_center_text.setVisibility(View.VISIBLE);
		ll_left_layout.setVisibility(View.VISIBLE);
		iv_right_icon_carmer.setVisibility(View.GONE);
		rl_loverun_gray_layout.setVisibility(View.GONE);
		hidenLoveRunTop();

		rl_loverun_bottom_first.setVisibility(View.VISIBLE);
		rl_loverun_bottom_third.setVisibility(View.VISIBLE);
		clearBaiduMapRoadMarker();
		// The single-segment clear runs first, then every recorded route overlay is removed from
		// the map.
		clearBaiduMapRoadMarkerAll();
		MainActivity.lightoneTime();
	}

	/**
	 * Zeroes the figures shown in the stats panel and summary and resets the title text, then
	 * re-arms every one-shot flag through resetSomeThing.
	 */
	private void resetShowValue() {
		allSeconds = 0;
		allDistance = 0;
		kcal = 0;
		speed = 0;
		jifen = 0;
		afterChenghao = "积分";

		resetSomeThing();
	}

	/**
	 * Handles the results of the camera, location settings and countdown activities, matched by
	 * the request codes declared in this class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Request_Carmer: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				Myapp.showToast("拍照成功");

			}
				break;
			case Activity.RESULT_CANCELED: {
				Myapp.showToast("拍照取消");
			}
			}
		}
			break;
		// GPS is used if the user enabled it in settings; otherwise the network provider is used
		// for the phone's cached fixes.
		case Request_opengps:
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				myProvider = LocationManager.GPS_PROVIDER;
			} else {
				myProvider = LocationManager.NETWORK_PROVIDER;
			}
			break;
		// The countdown finished. A result other than RESULT_OK, such as backing out, leaves the
		// app idle.
		case Request_Begin_run_ani: {
			Myapp.e("tab1 fragment Request_Begin_run_ani", "返回结果提前输出");
			if (resultCode == Activity.RESULT_OK) {
				Myapp.e("tab1 fragment Request_Begin_run_ani", "返回结果是ok");
				startRun();
				isGrayShow = false;

				// INVISIBLE rather than GONE keeps the run button in its layout position;
				// stopRunGoToNormal makes both visible again.
				rl_loverun_bottom_first.setVisibility(View.INVISIBLE);
				rl_loverun_bottom_third.setVisibility(View.INVISIBLE);
			} else {
				Myapp.e("tab1 fragment Request_Begin_run_ani", "返回结果不是ok");
			}
		}
			break;
		}
	}

	// 上传分享文件到服务器,分享到爱跑圈
	private void share2LoverunTimeline() {

		// Uploads the user code and the end-of-run snapshot at overRunPicPath to the in-app
		// timeline. It uses the same background/main-thread split as overRun2Net and likewise
		// returns null on any failure.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Myapp.e("test tab1", "onPreExecute to pic to net share");
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = Constant.baseUrl + Constant.shareToFriendUrl;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				String response = null;

				try {
					MultipartEntity multipartEntity = new MultipartEntity();

					multipartEntity.addPart("code", new StringBody(Myapp.code));
					File file = new File(overRunPicPath);

					multipartEntity.addPart("photo", new FileBody(file));
					httpPost.setEntity(multipartEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = httpResponse.getEntity();
						response = EntityUtils.toString(entity);
						Myapp.e("test tab1", "success to pic to net" + response);
					} else {
						Myapp.e("test tab1",
								"success to pic to net share2loveruntimeline");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常1:" + e.getMessage());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常2:" + e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常3:" + e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Myapp.e("test tab1", "异常4:" + e.getMessage());
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result)) {
					cn.dradedex.runlake.bean.Response resultResponse = Utils.fromJson2Response(result);
					if (resultResponse == null) {
						Myapp.e("test tab1", "file to pic to net");
					} else if (resultResponse.isSuccess()) {
						Myapp.showToast("分享到爱跑圈提交服务器成功");
						Myapp.e("test tab1", "success to pic to net");
					} else {
						Myapp.showToast("分享失败原因:" + resultResponse.getMessage());
					}
				} else {
					Myapp.e("test tab1", "file to pic to net");
				}
			}

		}.execute();
	}
	
	/**
	 * Reads the platform's cached fix instead of requesting a new one: first from myProvider, then
	 * from the network provider. Any fix found also sets the static gpsLat and gpsLon; the result
	 * is null when both caches are empty.
	 */
	private Location getLocationFromPhone(){
		Location location = locationManager
				.getLastKnownLocation(myProvider);
		// The network provider is the second source even when myProvider is already network, so
		// that case is just a repeated read.
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = null;
			}else{
				gpsLat = location.getLatitude();
				gpsLon = location.getLongitude();
			}
		} else {
			gpsLat = location.getLatitude();
			gpsLon = location.getLongitude();
		}
		return location;
	}

	/**
	 * Sends the current position as a GET query, zuobiao=longitude,latitude. The phone's cached
	 * fix is preferred; without one, the location listener's lat and lon are sent instead.
	 */
	private void uploadGpsLocation() {
		String tempurl = Constant.baseUrl + Constant.getZuoBiaoUrl + "?code=" + Myapp.code + "&zuobiao=";
		StringBuilder stringBuilder = new StringBuilder(tempurl);

		// False only after onDestroy, so upload messages still queued from the loops stop making
		// requests.
		if (isAppRuning) {
			Location location = getLocationFromPhone();

			if (location != null) {
				Myapp.e("tab1 uploadgps", "上传坐标真实gps");
				stringBuilder.append(location.getLongitude() + ","
						+ location.getLatitude());
			} else {
				Myapp.e("tab1 uploadgps", "上传坐标百度地图坐标");
				stringBuilder.append(lon + "," + lat);
			}
			Myapp.e("tab1 uploadgps", "上传坐标百度地图坐标" + lon + "," + lat);
			Myapp.e("tab1 uploadgps", "上传gps地图坐标" + gpsLon + "," + gpsLat);
			Myapp.e("tab1 uploadgps", stringBuilder.toString());

			// The converted point is only written to the log; the request uses the values appended
			// above.
			LatLng latLng = getLatlngFromGps(Double.valueOf(lat),
					Double.valueOf(lon));
			Myapp.e("tab1 uploadgps转换后的坐标", latLng.longitude + ","
					+ latLng.latitude);

			StringRequest upLoadGps = new StringRequest(
					stringBuilder.toString(), new Listener<String>() {

						@Override
						public void onResponse(String response) {
							Myapp.e("tab1 gps", "定时上传坐标:" + response);

							// The reply is only logged. Errors are ignored, and the next tick of
							// the loop simply uploads again.
							if (!TextUtils.isEmpty(response)) {
								cn.dradedex.runlake.bean.Response resultResponse = null;
								try {
									resultResponse = Myapp.gson.fromJson(response,
											cn.dradedex.runlake.bean.Response.class);
								} catch (JsonSyntaxException e) {
									Myapp.e("tab1", e.getMessage());
								}

								if (resultResponse != null) {
									if (resultResponse.isSuccess()) {
										Myapp.e("tab1 gps", resultResponse.getMessage());
									} else {
										Myapp.e("tab1 gps", resultResponse.getMessage());
									}
								}
							}

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			Tab1requestQueue.add(upLoadGps);
		} else {
			Myapp.e("tab1 gps", "程序马上就要退出,不再上传坐标");
		}
	}

	// 附加项目 显示附近的人
	private void getNearbyFriendsinfo() {
		// Requests people near the current position, with the phone fix preferred over the
		// listener's values as in uploadGpsLocation. Success stores the list, broadcasts
		// nearbyfriend_loadover, posts get_nearbyfriend_over to draw markers, and syncs the local
		// name table.
		String url = Constant.baseUrl + Constant.getNearPeopleUrl + "?code=" + Myapp.code + "&zuobiao=";
		Location location = getLocationFromPhone();

		if (location != null) {
			url = url + (location.getLongitude()) + "," + (location.getLatitude());
		} else {
			url = url + lon + "," + lat;// 百度地图坐标
		}

		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							Myapp.e("test", "附近的人结果:" + response);
							NearByFriends resultResponse = null;
							try {
								resultResponse = Myapp.gson.fromJson(
										response, NearByFriends.class);
							} catch (JsonSyntaxException e) {
								Myapp.e("tab1", e.getMessage());
							}
							// nearbyFriendState becomes 2 when the server answers but reports
							// failure. It becomes 3 when the reply is empty, unparsable or the
							// request fails; only the network-error path also broadcasts
							// nearbyfriend_loaderror.
							if (resultResponse != null) {
								if (resultResponse.isSuccess()) {
									listNearByFriendsInfo = resultResponse
											.getData();
									Intent intent = new Intent(
											"nearbyfriend_loadover");
									context.sendBroadcast(intent);

									// Cleared here and again in the handler right before the
									// marker options are rebuilt.
									listNearByFriendsOO.clear();
									Myapp.e("test", "附近的人集合数量:"
											+ listNearByFriendsInfo.size());
									tab1Handler.sendEmptyMessage(get_nearbyfriend_over);
									// Opens the local database before updateNearbyFriend writes to
									// its namemap table on another thread.
									MyDateBaseUtils.createDb(context,
											Constant.dbname, 1);
									updateNearbyFriend();
								} else {
									// A server-side failure is shown with the server's own
									// message.
									nearbyFriendState = 2;
									Myapp.showToast(resultResponse.getMessage());
								}
							} else {
								nearbyFriendState = 3;
								Myapp.showToast("或许附近的人失败,请重试..");
							}
						} else {
							nearbyFriendState = 3;
							Myapp.showToast("或许附近的人失败,请重试..");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						nearbyFriendState = 3;
						Myapp.showToast("获取附近的人失败,请检查并重试..");
						Intent intent = new Intent(
								"nearbyfriend_loaderror");
						context.sendBroadcast(intent);
					}
				});
		Tab1requestQueue.add(stringRequest);
	}

	// 检测附近好友是否有变动(头像) 到数据库
	private void updateNearbyFriend() {
		// On a worker thread, brings the namemap table in line with the fetched list, keyed by
		// uid. An existing row gets a new logourl when the photo URL differs; a missing row is
		// inserted with every profile field.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < listNearByFriendsInfo.size(); i++) {
					NearByFriendsInfo tempInfo = listNearByFriendsInfo.get(i);

					Cursor tempCurspr = MyDateBaseUtils.getCursor(
							"namemap",
							"uid",
							tempInfo.getId());
					// A row found for this uid is compared, not inserted, so repeated fetches
					// never create duplicates for the same uid.
					if (tempCurspr.moveToFirst()) {
						String tempStr = tempCurspr
								.getString(tempCurspr
										.getColumnIndex("logourl"));
						// A row whose stored logourl is null is left unchanged.
						if (tempStr != null
								&& !tempStr.equals(tempInfo.getPhoto())) {
							ContentValues tempContentValues = new ContentValues();
							tempContentValues.put(
									"logourl",
									tempInfo.getPhoto());
							int resultCount = MyDateBaseUtils.updateValue(
									"namemap",
									tempContentValues,
									"uid=?",
									new String[] { tempInfo.getId() });
							if (resultCount > 0) {
								Myapp.e("tab1", "更新数据库成功");
							} else {
								Myapp.e("tab1", "更新数据库失败");
							}

						}

					} else {
						ContentValues contentValues = new ContentValues();
						contentValues.put("uid",
								tempInfo.getId());
						contentValues.put("nickname",
								tempInfo.getNickname());
						contentValues.put("hx_name",
								tempInfo.getHx_name());
						contentValues.put("hx_sec",
								tempInfo.getHx_sec());
						contentValues.put("logourl",
								tempInfo.getPhoto());
						contentValues.put("sex",
								tempInfo.getSex());
						contentValues.put("xuanyan",
								tempInfo.getXuanyan());
						long resultCount = MyDateBaseUtils.insert2Db(
								"namemap", contentValues);
						if (resultCount > 0) {
							Myapp.e("tab1", "插入数据库成功:"
									+ contentValues.toString());
						} else {
							Myapp.e("tab1", "插入数据库失败:"
									+ contentValues.toString());
						}
					}
				}
			}
		}).start();
	}

	// 显示心形路径
	private void showHeartRoad(List<HeartRoadItem> heartlist) {
		// Builds heartLatlngList from the items' text coordinates only on the first call; later
		// calls reuse the points. It centres the map on the first item at zoom 15, then passes the
		// full list at 100 percent, which draws the closed outline.
		double locationlat = 0;
		double locationlon = 0;

		// The check is on the stored points, so heartlist is read only while nothing has been
		// built yet.
		if (heartLatlngList.size() <= 0) {
			for (HeartRoadItem item : heartlist) {
				double lat = Double.valueOf(item.getLat());
				double lon = Double.valueOf(item.getLng());

				// (0, 0) stands for "not yet centred", so only the first item triggers
				// setBaiDuMapCenter. The rotation of 250 is ignored because isrotate is false.
				if (locationlat == 0 && locationlon == 0) {
					locationlat = lat;
					locationlon = lon;
					setBaiDuMapCenter(locationlat, locationlon, true,
							15, false, 250);
				}

				LatLng tempLatLng = new LatLng(lat, lon);
				heartLatlngList.add(tempLatLng);
			}
		}

		setBaiduMapHeartMarker(heartLatlngList, 100);
	}

	/**
	 * Moves the map to a point. zoomtype is applied only when iszoom is true and rotate only when
	 * isrotate is true; otherwise the builder gets only the target. For example, the location
	 * listener's call (lat, lon, false, 0, false, 0) sets just the target.
	 */
	private void setBaiDuMapCenter(double locationlat, double locationlon,
			boolean iszoom, final int zoomtype, boolean isrotate, float rotate) {
		MapStatus mMapStatus;
		if (iszoom) {
			LatLng cenpt = new LatLng(locationlat, locationlon);
			if (isrotate) {
				mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(zoomtype).rotate(rotate).build();
			} else {
				mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(zoomtype).build();
			}

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);

			myBaiduMap.setMapStatus(mMapStatusUpdate);
		} else {
			LatLng cenpt = new LatLng(locationlat, locationlon);

			if (isrotate) {
				mMapStatus = new MapStatus.Builder().target(cenpt)
						.rotate(rotate).build();
			} else {
				mMapStatus = new MapStatus.Builder().target(cenpt).build();
			}

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);

			myBaiduMap.setMapStatus(mMapStatusUpdate);

		}
	}

	// 获得心形轨迹坐标
	private void getHeartRoadPosition() {

		// Loads the route synchronously from LatLonUtils into xxgj_list and posts
		// get_hearroad_over, whose handler calls showHeartRoad with it.
		xxgj_list = LatLonUtils.getHeartRoads();
		tab1Handler.sendEmptyMessage(get_hearroad_over);
	}

	// 聚合信息覆盖物
	private void getListTogetherInfo() {
		// Fetches the gathering points for this user. On success with data, it stores them and
		// posts get_together_over so markers are built.
		String url = Constant.baseUrl + Constant.getSixshouUrl + "?code=" + Myapp.code;
		StringRequest togetherStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							Myapp.e("test", response + "得到的结果");
							Together together = null;
							try {
								together = Myapp.gson.fromJson(response,
										Together.class);
							} catch (JsonSyntaxException e) {
								Myapp.e("tab1", e.getMessage());
							}
							// A parse failure toasts, and so does a network error. A reply that
							// parses but reports failure or has no data changes nothing.
							if (together == null) {
								Myapp.showToast("获取相守坐标失败");
							} else if (together.isSuccess()
									&& together.getData() != null) {
								listTogetherInfo = together.getData();
								tab1Handler.sendEmptyMessage(get_together_over);
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("获取相守坐标失败");
					}
				});
		Tab1requestQueue.add(togetherStringRequest);
	}

	// 空投大礼包覆盖物
	private void getListSkyGiftInfo() {
		// Fetches gift drops for this user. On success with data, it stores them and posts
		// get_skygift_over, which adds their markers to the shared gathering overlay list.
		String url = Constant.baseUrl + Constant.getdlbguijiUrl + "?code=" + Myapp.code;
		StringRequest skygiftStringRequest = new StringRequest(
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							Myapp.e("tab1 getListSkyGiftInfo", response
									+ "得到的结果");
							SkyGiftResponse skyGiftResponse = null;
							try {
								skyGiftResponse = Myapp.gson
										.fromJson(response, SkyGiftResponse.class);
							} catch (JsonSyntaxException e) {
								Myapp.e("tab1", e.getMessage());
							}
							if (skyGiftResponse == null) {
								Myapp.showToast("获取空投大礼包坐标失败");
							} else if (skyGiftResponse.isSuccess()
									&& skyGiftResponse.getData() != null) {
								listSkyGiftCell = skyGiftResponse.getData();
								tab1Handler.sendEmptyMessage(get_skygift_over);
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("获取空投大礼包坐标失败");
					}
				});
		Tab1requestQueue.add(skygiftStringRequest);
	}

	// 显示分享界面
	private void showShareRoadPop() {
		// Built on first use with four share targets and a cancel button, all routed to
		// clickListener. Every call toggles the popup, which is how the share clicks close it
		// before they start sharing.
		if (roadPopWindow == null) {

			roadPopWindow = new MyCustomPopUpWindow(context, parent);
			View view = View.inflate(context, R.layout.share_road, null);
			roadPopWindow.setContentView(view);
			roadPopWindow.setFocusable(false);

			view.findViewById(R.id.ll_share_road_timeline).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_road_wechat).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_road_sina)
					.setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_road_qq)
					.setOnClickListener(clickListener);
			view.findViewById(R.id.btn_share_cancel).setOnClickListener(
					clickListener);

		}

		// Shown at the bottom of the fragment's root view.
		if (roadPopWindow.isShowing()) {
			roadPopWindow.dismiss();
		} else {
			roadPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	private Dialog deleteRoadDialog = null;

	private void dissmissDeleteDialog() {
		if (deleteRoadDialog != null && deleteRoadDialog.isShowing()) {
			deleteRoadDialog.dismiss();
		}
	}

	private MyCustomNotitleDialog togetherNoticeDialog = null;

	/**
	 * @param type
	 *            0为显示,不发送勋章,1为显示,发送勋章
	 */
	private void showTogetherNoticeDialog(int type,final TogetherInfo togetherInfo) {
		// Builds a new dialog on every call and keeps only the latest in togetherNoticeDialog.
		// Type 0 comes from a marker tap; type 1 comes from a first arrival during a run. Image
		// URLs are Constant.baseUrlRes plus the relative path, with together_img as both
		// placeholder and error image.
		togetherNoticeDialog = new MyCustomNotitleDialog(getActivity(),
				R.style.dialog);
		View view = layoutInflater.inflate(R.layout.together_dialog, null);

		ImageView iv_dialog_show = (ImageView) view
				.findViewById(R.id.iv_dialog_show);
		ImageView iv_together_dialog_cancel = (ImageView) view
				.findViewById(R.id.iv_together_dialog_cancel);
		TextView tv_dialog_info = (TextView) view
				.findViewById(R.id.tv_dialog_info);

		Button btn_dialog_share = (Button) view
				.findViewById(R.id.btn_dialog_share);

		ImageListener listener = ImageLoader.getImageListener(iv_dialog_show,
				R.drawable.together_img, R.drawable.together_img);

		// These checks only log which inputs are null.
		if (listener == null) {
			Myapp.e("test", "listener 为空");
		} else {
			Myapp.e("test", "listener 不为空");
		}

		if (Myapp.mImageLoader == null) {
			Myapp.e("test", "mImageLoader 为空");
		} else {
			Myapp.e("test", "mImageLoader 不为空");
		}

		if (togetherInfo == null) {
			Myapp.e("test", "togetherInfo 为空");
		} else {
			Myapp.e("test", "togetherInfo 不为空");
			if (TextUtils.isEmpty(togetherInfo.getPicurl_one())) {
				Myapp.e("test", "togetherInfo.getPicurl_one 测试为空");
			} else {
				Myapp.e("test", togetherInfo.getPicurl_one() + "测试不为空");
			}
		}

		iv_together_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissTogetherNoticeDialog();
			}
		});

		// Type 0 shows the first description and picture and hides sharing. Type 1 shows the
		// second description and picture, plus a button that opens RunAndCrema1 with that text and
		// the badge id.
		if (type == 0) {
			btn_dialog_share.setVisibility(View.GONE);
			tv_dialog_info.setText(togetherInfo.getDesc_one());
			Myapp.mImageLoader.get(Constant.baseUrlRes
					+ togetherInfo.getPicurl_one(), listener);
		} else if (type == 1) {
			btn_dialog_share.setVisibility(View.VISIBLE);
			// The badge id is appended to "" so that a null id reaches RunAndCrema1 as text.
			btn_dialog_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String honourname = togetherInfo.getXunzhang_id();
					
					RunAndCrema1.actionStart(context,togetherInfo.getDesc_two(),honourname+"");
				}
			});
			
			tv_dialog_info.setText(togetherInfo.getDesc_two());
			Myapp.mImageLoader.get(Constant.baseUrlRes
					+ togetherInfo.getPicurl_two(), listener);
		}

		togetherNoticeDialog.setContentView(view);
		togetherNoticeDialog.show();
	}

	private void dissmissTogetherNoticeDialog() {
		if (togetherNoticeDialog != null && togetherNoticeDialog.isShowing()) {
			togetherNoticeDialog.dismiss();
		}
	}

	// 约妹分享窗口
	private void showYueMaShareWindow() {
		// Invitation share sheet. It is built once and toggled like showShareRoadPop; the item
		// clicks start the share first and then call this to close the sheet.
		if (yueMaPopupWindow == null) {
			View view = layoutInflater.inflate(R.layout.share_yuema, null);
			yueMaPopupWindow = new MyCustomPopUpWindow(context, parent);
			yueMaPopupWindow.setContentView(view);
			yueMaPopupWindow.setFocusable(false);

			view.findViewById(R.id.ll_share_yuema_qq)
					.setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_yuema_sina)
					.setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_yuema_timeline).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_yuema_wechat).setOnClickListener(
					clickListener);
			view.findViewById(R.id.btn_share_cancel).setOnClickListener(
					clickListener);

		}
		if (yueMaPopupWindow.isShowing()) {
			yueMaPopupWindow.dismiss();
		} else {
			yueMaPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dissmissPop() {
		if (yueMaPopupWindow != null && yueMaPopupWindow.isShowing()) {
			yueMaPopupWindow.dismiss();
		}
	}

	/**
	 * Confirmation for discarding the finished run; a new Dialog is built per call. Both buttons
	 * go to Tab1ClickListener, where confirm dismisses and calls stopRunGoToNormal and cancel only
	 * dismisses.
	 */
	private void showDeleteDialog() {
		View view = layoutInflater.inflate(R.layout.delete_road_dialog, null);
		Button btn_dialog_sure = (Button) view
				.findViewById(R.id.btn_dialog_sure);
		Button btn_dialog_cancel = (Button) view
				.findViewById(R.id.btn_dialog_cancel);

		btn_dialog_sure.setOnClickListener(clickListener);
		btn_dialog_cancel.setOnClickListener(clickListener);

		deleteRoadDialog = new Dialog(getActivity());
		deleteRoadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteRoadDialog.setContentView(view);
		deleteRoadDialog.show();
	}

	/**
	 * Builds a new gift-drop card per call and keeps only the latest in skyGiftDialog, so
	 * dissmissSkyGiftDialog closes only that one.
	 */
	private void showSkyGiftDialog(SkyGiftCell skyGiftInfo, int type) {
		skyGiftDialog = new MyCustomNotitleDialog(getActivity(), R.style.dialog);
		View view = layoutInflater.inflate(R.layout.sky_gift_success, null);
		view.setMinimumHeight(300);
		ImageView iv_skygift_cancel = (ImageView) view
				.findViewById(R.id.iv_skygift_cancel);
		TextView tv_sky_gift_info = (TextView) view
				.findViewById(R.id.tv_sky_gift_info);

		// Type 0 (marker tap) shows desc_one; any other type (arrival during a run) shows
		// desc_two.
		if (type == 0) {
			tv_sky_gift_info.setText(skyGiftInfo.getDesc_one() + "");
		} else {
			tv_sky_gift_info.setText(skyGiftInfo.getDesc_two() + "");
		}

		iv_skygift_cancel.setOnClickListener(clickListener);
		skyGiftDialog.setContentView(view);
		skyGiftDialog.show();
	}

	/**
	 * Reports the points of a reached gift drop as GET parameters code and jifen. The server's
	 * message is toasted whether or not it reports success, and network errors are ignored.
	 */
	private void getSkyGiftjifen(int jifen) {
		String url = Constant.baseUrl + Constant.dalibaojifenUrl + "?code=" + Myapp.code + "&jifen="
				+ jifen;

		StringRequest skygiftStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Myapp.e("tab1getSkyGiftjifen", "大礼包积分上传结果:" + response);
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response resultResponse = Utils.fromJson2Response(response);
							if (resultResponse != null) {
								if (resultResponse.isSuccess()) {
									Myapp.showToast(resultResponse.getMessage());
								} else {
									Myapp.showToast(resultResponse.getMessage());
								}
							} else {
								Myapp.showToast("获取结果失败..");
							}

						} else {
							Myapp.showToast("连接服务器得到的数据为空了..");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		Tab1requestQueue.add(skygiftStringRequest);

	}

	private void dissmissSkyGiftDialog() {
		if (skyGiftDialog != null && skyGiftDialog.isShowing()) {
			skyGiftDialog.dismiss();
		}
	}

	private MyCustomNotitleDialog friendIntroduceDialog = null;

	/**
	 * Profile card for a tapped nearby person, built anew on every call. Tapping the avatar closes
	 * it and opens MyIntroduce; the message button closes it and opens ChatActivity with the
	 * person's hx_name and nickname.
	 */
	private void showFriendIntroduceDialog(
			final NearByFriendsInfo nearByFriendsInfo) {
		friendIntroduceDialog = new MyCustomNotitleDialog(getActivity(),
				R.style.dialog);
		View view = layoutInflater.inflate(R.layout.round_frinds_dialog, null);

		final ImageView iv_friends_logo = (ImageView) view
				.findViewById(R.id.iv_friends_logo);
		TextView tv_friends_name = (TextView) view
				.findViewById(R.id.tv_friends_name);
		TextView tv_friends_days = (TextView) view
				.findViewById(R.id.tv_friends_days);
		TextView tv_friends_sex = (TextView) view
				.findViewById(R.id.tv_friends_sex);
		TextView tv_friends_age = (TextView) view
				.findViewById(R.id.tv_friends_age);
		TextView tv_friends_distance = (TextView) view
				.findViewById(R.id.tv_friends_distance);
		TextView tv_friends_text = (TextView) view
				.findViewById(R.id.tv_friends_text);
		Button btn_friends_sendmessage = (Button) view
				.findViewById(R.id.btn_friends_sendmessage);

		// The profile opens only when this card is still showing, so a tap after dismissal does
		// nothing.
		iv_friends_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (friendIntroduceDialog.isShowing()) {
					friendIntroduceDialog.dismiss();
					MyIntroduce.actionStart(context, nearByFriendsInfo.getId(),
							nearByFriendsInfo.getSex(),
							nearByFriendsInfo.getHx_name(), 1);
				}
			}
		});

		ImageListener listener;
		// Sex "1" gives the blue background and boy placeholder; any other value gives pink and
		// the girl placeholder.
		if (nearByFriendsInfo.getSex().equals("1")) {
			listener = ImageLoader.getImageListener(iv_friends_logo,
					R.drawable.boy_logo, R.drawable.boy_logo);
			view.setBackgroundColor(getResources().getColor(
					R.color.nearby_friend_blue));
		} else {
			listener = ImageLoader.getImageListener(iv_friends_logo,
					R.drawable.girl_logo_noborder, R.drawable.girl_logo_noborder);
			view.setBackgroundColor(getResources().getColor(
					R.color.nearby_friend_pink));
		}
		// getPhoto already holds the full URL, because setBaiduMapNearByFriendMarker prefixed
		// relative paths when the marker was built.
		Myapp.mImageLoader.get(nearByFriendsInfo.getPhoto(), listener);

		tv_friends_name.setText(nearByFriendsInfo.getNickname());

		tv_friends_age.setText(nearByFriendsInfo.getAges() + "岁");

		String sex;
		if (nearByFriendsInfo.getSex().equals("1")) {
			sex = "男";
		} else {
			sex = "女";
		}

		tv_friends_sex.setText(sex);
		// juli is parsed as a double only for display, so "35" appears as 35.0.
		tv_friends_distance
				.setText("离我" + Double.valueOf(nearByFriendsInfo.getJuli()) + "米");
		tv_friends_text.setText("个人签名:" + nearByFriendsInfo.getXuanyan());

		btn_friends_sendmessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Myapp.showToastDebug("点击了发送即时消息");
				dissmissFriendIntroduceDialog();
				ChatActivity.actionStart(context,
						nearByFriendsInfo.getHx_name(),
						nearByFriendsInfo.getNickname());
			}
		});

		friendIntroduceDialog.setContentView(view);
		friendIntroduceDialog.show();
	}

	private void dissmissFriendIntroduceDialog() {
		if (friendIntroduceDialog != null && friendIntroduceDialog.isShowing()) {
			friendIntroduceDialog.dismiss();
		}
	}

	private MyCustomNotitleDialog heart_notice_dialog;

	/**
	 * The dialog is built once. Each call shows it, starts Mp3PlayerService with the dialog_notice
	 * choice, and schedules heart_notice_dialog_dissmiss to close it after 5000 ms.
	 */
	private void showHeartNoticeDialog() {
		if (heart_notice_dialog == null) {
			heart_notice_dialog = new MyCustomNotitleDialog(getActivity(),
					R.style.dialog);
			View view = View.inflate(context, R.layout.heart_dialog, null);
			ImageView iv_cancel = (ImageView) view
					.findViewById(R.id.iv_heart_dialog_cancel);
			iv_cancel.setOnClickListener(clickListener);
			heart_notice_dialog.setContentView(view);
		}
		heart_notice_dialog.show();
		// The choice extra tells the service which sound to play; the value is the service's own
		// constant.
		context.startService(new Intent(context, Mp3PlayerService.class).putExtra("choice", Mp3PlayerService.dialog_notice));
		tab1Handler.sendEmptyMessageDelayed(heart_notice_dialog_dissmiss, 5000);
	}

	private void dissHeartNoticeDialog() {
		if (heart_notice_dialog != null && heart_notice_dialog.isShowing()) {
			heart_notice_dialog.dismiss();
		}
	}

	/**
	 * Fades the stats panel in while sliding its Y from -300 to 0 over 1000 ms.
	 */
	private void showLoveRunTop() {
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rl_loverun_up,
				"Alpha", 0f, 1f);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rl_loverun_up,
				"Y", -300f, 0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator1).with(objectAnimator2);
		animatorSet.setDuration(1000);
		animatorSet.start();
		// The flag changes immediately, before the animation ends, so a quick second tap on the
		// centre title already reverses it.
		isTableShow = true;
	}

	/**
	 * Reverse of showLoveRunTop: fades out while sliding Y from 0 to -300 over 1000 ms, and clears
	 * isTableShow at once.
	 */
	private void hidenLoveRunTop() {
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rl_loverun_up,
				"Alpha", 1f, 0f);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rl_loverun_up,
				"Y", 0f, -300f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator1).with(objectAnimator2);
		animatorSet.setDuration(1000);
		animatorSet.start();
		isTableShow = false;
	}

	// 设置底部导航按钮(聚合,约跑,约妹)
	private void setBottomTabImageAndText(int position) {
		// Resets the two tabs other than position to their normal look, then presses position and
		// stores it in Myapp.lastPosition. For example, position 1 normalises tabs 0 and 2 and
		// presses 1, whose label then depends on sportingState.
		if (position != 0)
			setBottomTabNormal(0);
		if (position != 1)
			setBottomTabNormal(1);
		if (position != 2)
			setBottomTabNormal(2);

		Myapp.lastPosition = position;
		setBottomTabPressed(Myapp.lastPosition);
	}

	/**
	 * Applies the pressed background, icon and white text for one tab; positions outside 0 to 2
	 * change nothing.
	 */
	private void setBottomTabPressed(int position) {
		switch (position) {
		case 0:
			rl_loverun_bottom_first
					.setBackgroundResource(R.drawable.round_btn_pressed);
			iv_loverun_bottom_first
					.setImageResource(R.drawable.together_heart_normal);
			tv_loverun_bottom_first.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case 1:
			rl_loverun_bottom_second
					.setBackgroundResource(R.drawable.round_btn_pressed);
			tv_loverun_bottom_second.setTextColor(getResources().getColor(
					R.color.white));
			// State 1 shows the pause/end label and state 0 the start label. State 2 keeps
			// whatever text the caller has already set, such as the resume label.
			if (Myapp.sportingState == 1) {
				tv_loverun_bottom_second.setText(" 暂 停\n结 束");
			} else if (Myapp.sportingState == 0) {
				tv_loverun_bottom_second.setText(" 开 始\n跑 步");
			}
			break;
		case 2:
			rl_loverun_bottom_third
					.setBackgroundResource(R.drawable.round_btn_pressed);
			iv_loverun_bottom_third
					.setImageResource(R.drawable.loverun_for_love_normal);
			tv_loverun_bottom_third.setTextColor(getResources().getColor(
					R.color.white));
			// The nearby-people choice button shows only while tab 2 is pressed;
			// setBottomTabNormal(2) hides it again.
			ll_nearby_friends_choice.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Normal look for one tab: half-transparent background, green text and the alternate icon.
	 */
	private void setBottomTabNormal(int position) {
		switch (position) {
		case 0:
			rl_loverun_bottom_first
					.setBackgroundResource(R.drawable.round_btn_bg_halfalpha);
			iv_loverun_bottom_first
					.setImageResource(R.drawable.together_heart_pressed);
			tv_loverun_bottom_first.setTextColor(getResources().getColor(
					R.color.perfect_user_info_green));
			break;
		case 1:
			rl_loverun_bottom_second
					.setBackgroundResource(R.drawable.round_btn_bg_halfalpha);
			tv_loverun_bottom_second.setTextColor(getResources().getColor(
					R.color.perfect_user_info_green));
			break;
		case 2:
			rl_loverun_bottom_third
					.setBackgroundResource(R.drawable.round_btn_bg_halfalpha);
			iv_loverun_bottom_third
					.setImageResource(R.drawable.loverun_for_love_pressed);
			tv_loverun_bottom_third.setTextColor(getResources().getColor(
					R.color.perfect_user_info_green));
			ll_nearby_friends_choice.setVisibility(View.GONE);
			break;
		}
	}

	// 设置百度地图的聚合marker
	private void setBaiduMapTogetherMarker(TogetherInfo togetherInfo, int type,
			int position) {
		// Colour depends on type: 1 blue, 2 orange, 3 pink, 4 red, and any other value keeps the
		// blue set above. The handler passes (i + 2) / 2, so indexes 0 and 1 are blue, 2 and 3
		// orange, 4 and 5 pink, 6 and 7 red, and 8 onward blue again.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.marker_blue);
		// 构建MarkerOption，用于在地图上添加Marker
		switch (type) {
		case 1:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_blue);
			break;
		case 2:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_orange);
			break;
		case 3:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_pink);
			;
			break;
		case 4:
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
			break;
		default:
			break;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putParcelable("togetherinfo", togetherInfo);

		// zuobiao text is parsed and then converted from raw GPS to map coordinates. The option
		// only joins the list; drawing happens when the handler calls the manager's addToMap.
		LatLng point = Utils.getLatLngFromText(togetherInfo.getZuobiao());
		point = getLatlngFromGps(point.latitude, point.longitude);

		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).extraInfo(bundle);
		listTogetherOverlayOptions.add(option);
	}

	// 设置百度地图的空投大礼包Marker
	private void setBaiduMapSkyGiftMarker(SkyGiftCell skyGiftCell) {
		// Skips cells whose lat or lng is empty. The coordinates are used as given, without GPS
		// conversion, and the option joins the gathering list so both sets draw together.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.skygift);

		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putParcelable("skygiftinfo", skyGiftCell);
		String strlat = skyGiftCell.getLat();
		String strlng = skyGiftCell.getLng();

		// Returning before the option is added leaves such a cell without a marker, though it
		// stays in listSkyGiftCell.
		if (TextUtils.isEmpty(strlat) || TextUtils.isEmpty(strlng)) {
			return;
		}

		LatLng point = new LatLng(Double.valueOf(strlat),
				Double.valueOf(strlng));

		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).extraInfo(bundle);
		listTogetherOverlayOptions.add(option);
	}

	// 设置百度地图的空投大礼包Marker
	private void setBaiduMapSkyGiftMarker(SkyGiftInfo skyGiftInfo) {
		// Adds the marker to the map immediately and records it in listSkyGiftInfoMarker, from
		// which clearBaiduMapSkyGiftMarker removes it.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.skygift);

		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putParcelable("skygiftinfo", skyGiftInfo);

		LatLng point = new LatLng(skyGiftInfo.getLatitude(),
				skyGiftInfo.getLongitude());

		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).extraInfo(bundle);

		Marker tempMarker = (Marker) myBaiduMap.addOverlay(option);
		listSkyGiftInfoMarker.add(tempMarker);

	}

	/**
	 * Removes whatever the gathering manager last drew, which covers gathering points and
	 * gift-drop cells alike, but only once gathering data has been loaded. The callers clear the
	 * options list themselves.
	 */
	private void clearBaiduMapTogetherMarker() {
		if (listTogetherInfo != null && listTogetherInfoMarker != null
				&& toghtherOverlayManager != null) {
			toghtherOverlayManager.removeFromMap();
		}
	}

	/**
	 * Removes only markers added through the SkyGiftInfo overload and empties both of its lists.
	 * Gift-drop cells drawn through the gathering manager are unaffected.
	 */
	private void clearBaiduMapSkyGiftMarker() {
		for (Marker tempMarker : listSkyGiftInfoMarker) {
			tempMarker.remove();
		}
		listSkyGiftInfoMarker.clear();
		listSkyGiftInfo.clear();
	}

	/**
	 * Converts the person's GPS coordinates to map coordinates, builds a marker view by sex, and
	 * loads the photo. Both the success and the error callback add an option to
	 * listNearByFriendsOO and post a running count, so the handler can draw once every photo
	 * request has finished.
	 */
	private void setBaiduMapNearByFriendMarker(
			final NearByFriendsInfo nearByFriendsInfo, final int position) {

		final LatLng latlng = getLatlngFromGps(
				Double.valueOf(nearByFriendsInfo.getLat()),
				Double.valueOf(nearByFriendsInfo.getLng()));
		int sexType;
		if (nearByFriendsInfo.getSex().equals("1")) {
			sexType = 0;
		} else {
			sexType = 1;
		}

		final View view = layoutInflater.inflate(
				R.layout.nearby_friends_marker_icon, null);
		final ImageView logo = (ImageView) view.findViewById(R.id.iv_map_logo);

		if (sexType == 0) {
			view.setBackgroundResource(R.drawable.ic_map_man);
		}
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		logo.setLayoutParams(new LinearLayout.LayoutParams(Utils.Dp2Px(context,
				40), Utils.Dp2Px(context, 40)));

		String logourl = nearByFriendsInfo.getPhoto();

		// Relative photo paths get the resource prefix, and the result is written back into the
		// info object, which the profile card later loads from.
		if (!logourl.startsWith("http://")) {
			logourl = Constant.baseUrlRes + nearByFriendsInfo.getPhoto();
			nearByFriendsInfo.setPhoto(logourl);
		}

		Myapp.e("tab1setnearbylogourl", logourl + "");
		Myapp.e("tab1setnearbylogourl", "修改后对象中的数据" + nearByFriendsInfo.getPhoto());

		final int friendtype = sexType;

		ImageRequest irequest = new ImageRequest(logourl,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						logo.setImageBitmap(response);

						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						// position indexes the static list at callback time. get throws when the
						// list no longer has that index, for example after onDestroyView cleared
						// it, and this marker is then skipped without being counted.
						try {
							bundle.putParcelable("nearbyfriendinfo",
						listNearByFriendsInfo.get(position));
						} catch (Exception e) {
							e.printStackTrace();
							Myapp.e("tab1", "nearfriends index error");
							return;
						}

						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
								.fromView(view);
						OverlayOptions options = new MarkerOptions()
								.position(latlng).icon(bitmapDescriptor)
								.extraInfo(bundle)
								.anchor(Utils.Dp2Px(context, 20),Utils.Dp2Px(context, 40));
						listNearByFriendsOO.add(options);
						Myapp.e("tab1", "家在附近的人头像成功,当前集合数量:"
								+ listNearByFriendsOO.size());
						// tempCount counts finished photo requests in this batch, and the handler
						// resets it once the count equals the list size. With 3 people, the
						// messages carry 1, 2 and 3, and only the third draws.
						tempCount++;
						Message msg = Message.obtain();
						msg.what = get_nearbyfriend_overlayoptions_over;
						msg.arg1 = tempCount;
						tab1Handler.sendMessage(msg);

					}
				}, 0, 0, Config.ARGB_8888, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// A failed photo falls back to the bundled boy or girl logo, and the
						// marker is still added and counted.
						if (friendtype == 0) {
							logo.setImageResource(R.drawable.boy_logo);
						} else {
							logo.setImageResource(R.drawable.girl_logo);
						}

						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						try {
							bundle.putParcelable("nearbyfriendinfo",
						listNearByFriendsInfo.get(position));
						} catch (Exception e) {
							e.printStackTrace();
							Myapp.e("tab1", "nearfriends index error");
							return;
						}
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
								.fromView(view);
						OverlayOptions options = new MarkerOptions()
								.position(latlng).icon(bitmapDescriptor)
								.extraInfo(bundle)
								.anchor(Utils.Dp2Px(context, 20),Utils.Dp2Px(context, 40));
								
						listNearByFriendsOO.add(options);

						tempCount++;
						Message msg = Message.obtain();
						msg.what = get_nearbyfriend_overlayoptions_over;
						msg.arg1 = tempCount;
						tab1Handler.sendMessage(msg);
						Myapp.e("tab1", "(默认头像)家在附近的人头像成功,当前集合数量:"
								+ listNearByFriendsOO.size());
					}
				});
		Tab1requestQueue.add(irequest);
	}

	/**
	 * Removes the nearby-people markers drawn by friendsOverlayManager; the options list is
	 * rebuilt on the next draw.
	 */
	private void clearBaiduMapNearByFriendMarker() {

		if (friendsOverlayManager != null) {
			friendsOverlayManager.removeFromMap();
		}
	}

	// 遍历设置,所有已经跑过的地图覆盖图
	private void setBaiduMapRouteMarkerAll() {
		// Draws every segment of the run and records each overlay for later removal.
		for (int i = 0; i < allRoadLatLngList.size(); i++) {
			setBaiduMapRouteMarker(i, allRoadLatLngList.get(i));
		}
	}

	/**
	 * A red polyline 6 pixels wide through the segment's points; i is not used.
	 */
	private void setBaiduMapRouteMarker(int i, List<LatLng> list) {
		OverlayOptions options = new PolylineOptions().points(list)
				.color(Color.RED).width(6);
		Overlay tempOverlay = myBaiduMap.addOverlay(options);
		allRoadOverlay.add(tempOverlay);
	}

	/**
	 * Removes every recorded route overlay from the map; the recorded list keeps its entries.
	 */
	private void clearBaiduMapRoadMarkerAll() {
		if (allRoadOverlay != null) {
			for (int i = 0; i < allRoadOverlay.size(); i++) {
				Overlay overlay = allRoadOverlay.get(i);
				if (overlay != null) {
					overlay.remove();
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Empties the current segment's points and removes roadOverlay when it is set.
	 */
	private void clearBaiduMapRoadMarker() {
		if (roadLatLngList != null && roadLatLngList.size() != 0) {
			roadLatLngList.clear();
		}
		if (roadOverlay != null)
			roadOverlay.remove();
	}

	// 设置心形区域
	private void setBaiduMapHeartMarker(List<LatLng> list, int percent) {
		// At 100 percent or more it adds a closed polygon with transparent fill and a 5-pixel,
		// semi-transparent red outline. From 1 to 99 it adds a semi-transparent green polyline. At
		// 0 or below it adds nothing and posts nothing.
		listHeartRoadOverlayOptions.clear();
		if (percent >= 100) {
			OverlayOptions options = new PolygonOptions().points(list)
					.fillColor(0x00ffffff)
					.stroke(new Stroke(5, 0xaaff0000));
			listHeartRoadOverlayOptions.add(options);
			tab1Handler.sendEmptyMessage(get_hearroad_overlayoptions_over);
		} else if (percent > 0 && percent < 100) {
			int end = list.size() * percent / 100;
			list.subList(0, end);
			OverlayOptions options = new PolylineOptions().points(list)
					.color(0xaa00ff00).width(5);
			listHeartRoadOverlayOptions.add(options);
			tab1Handler.sendEmptyMessage(get_hearroad_overlayoptions_over);
		}
	}

	/**
	 * Takes the heart overlay drawn by heartOverlayManager off the map.
	 */
	private void clearBaiduMapHeartMarker() {
		if (heartLatlngList != null) {
			int size = heartLatlngList.size();
		}

		heartOverlayManager.removeFromMap();
	}

	/**
	 * Shares straight to one platform through ShareSDK without the one-click sheet; the result is
	 * reported to SharePlatformListener.
	 */
	private void share_qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("测试分享的标题");
		sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
		sp.setText("测试分享的文本");
		sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");

		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(new SharePlatformListener());
		// 执行图文分享
		qzone.share(sp);
	}

	private void share_wechat() {
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle("测试分享的标题");
		wechat.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
		wechat.setText("测试分享的文本");
		wechat.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
		wechat.setSite("发布分享的网站名称");
		wechat.setSiteUrl("发布分享网站的地址");

		Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
		qzone.setPlatformActionListener(new SharePlatformListener());
		// 执行图文分享
		qzone.share(wechat);
	}

	private void share_wechat_timeline() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("测试分享的标题");
		sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
		sp.setText("测试分享的文本");
		sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");

		Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
		qzone.setPlatformActionListener(new SharePlatformListener());
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * Text-only share to a single platform, reported to SharePlatformListener like the other
	 * direct shares.
	 */
	private void share_sina() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("hello约吗 新浪微博 来自约跑南北湖");

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(new SharePlatformListener());
		// 执行图文分享
		weibo.share(sp);

	}

	/**
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            平台名称
	 * @param captrueView
	 *            是否图片判断
	 * @param type
	 *            分享类型 1为约妹 2为轨迹
	 */
	private void showShare(boolean silent, String platform,
			boolean captrueView, int type) {
		// Builds the one-click share sheet in dialog mode, reporting to SharePlatformListener.
		// Type 1 shares an invitation with the app logo and target URL; type 2 shares the run
		// snapshot from overRunPicPath. Any other type shows the sheet with nothing set.
		final OnekeyShare oks = new OnekeyShare();
		String text = "这里是默认的分享text _来自约跑南北湖";

		// 判断需要分享的东西 1为约妹 2为轨迹
		switch (type) {

		case 1:
			oks.setTitle("约跑南北湖,一起约跑吧!");
			oks.setText(text);
			oks.setSilent(false);
			oks.setDialogMode();
			oks.setImageUrl(Constant.app_logo_rul);
			oks.setUrl(Constant.app_target_url);
			oks.setCallback(new SharePlatformListener());

			// With captrueView the whole tab layout is shared as an image; a non-null platform
			// restricts the sheet to that one platform.
			if (captrueView) {
				oks.setViewToShare(ll_tab1_main);
			}
			oks.disableSSOWhenAuthorize();

			if (platform != null) {
				oks.setPlatform(platform);
			}
			// 自定义不同平台的字段内容
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			break;
		case 2:
			oks.setTitle("约跑南北湖,一起约跑吧!");
			oks.setText(text);
			oks.setSilent(false);
			oks.setDialogMode();
			oks.setUrl(Constant.app_target_url);

			// The snapshot path is valid only after overRun's snapshot callback has saved the
			// file.
			oks.setImagePath(overRunPicPath);
			oks.setCallback(new SharePlatformListener());

			if (captrueView) {
				oks.setViewToShare(ll_tab1_main);
			}
			oks.disableSSOWhenAuthorize();

			if (platform != null) {
				oks.setPlatform(platform);
			}
			// 自定义不同平台的字段内容
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeShareRoad());
			break;
		default:
			break;
		}

		oks.show(this.getActivity());
	}

	// GPS坐标转换为百度坐标
	public static LatLng getLatlngFromGps(double lat, double lng) {
		// Converts raw GPS latitude and longitude into the map's coordinate system. It is applied
		// to server points given as GPS (gathering points, nearby people) before they are drawn or
		// compared with listener fixes.
		LatLng gpsLatlng = new LatLng(lat, lng);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(gpsLatlng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * Offers to open the system location settings. The dialog can be dismissed, and recording has
	 * already started either way.
	 */
	private void showOpenGpsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提醒");
		builder.setMessage("当前设备GPS没有开启,开启GPS能提高定位的准确度,是否打开?");
		builder.setCancelable(true);
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "No" switches the provider for the phone's cached fixes to network. "Yes" opens
				// the settings, and onActivityResult re-checks GPS on return.
				myProvider = LocationManager.NETWORK_PROVIDER;
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, Request_opengps);
			}
		});
		builder.create().show();
	}

	// 暂停/结束/取消弹窗
	private void showPauseStopPopWindow() {
		// Built once: full width, content height, slide animation, and it closes on an outside
		// touch. Each call toggles it, so the pause, stop and cancel handlers call it again to
		// close it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context, null, 0, 0);
			View view = View.inflate(context, R.layout.pause_stop_cancel_pop, null);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setContentView(view);
			popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
			popupWindow.setOutsideTouchable(true);
			view.findViewById(R.id.btn_tab1_pause).setOnClickListener(clickListener);
			view.findViewById(R.id.btn_tab1_stop).setOnClickListener(clickListener);
			view.findViewById(R.id.btn_tab1_cancle).setOnClickListener(clickListener);
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Forwards share results to tab1Handler as 10087 for error, 10086 for complete and 10088 for
	 * cancel, where each becomes a debug toast.
	 */
	private class SharePlatformListener implements PlatformActionListener {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
			Myapp.e("test share", "xixi error");
			System.out.println("匿名内部类形式 share onerror");
			tab1Handler.sendEmptyMessage(10087);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// 分享成功的回调
			Myapp.e("test share", "xixi compete");
			System.out.println("匿名内部类形式 share onComplete");
			tab1Handler.sendEmptyMessage(10086);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 取消分享的回调
			Myapp.e("test share", "xixi cancel");
			System.out.println("匿名内部类形式 share onCancel");
			tab1Handler.sendEmptyMessage(10088);
		}
	}

	/**
	 * Turns a view into a sideways slider. Moves follow the finger but stay within the screen, and
	 * on release the view snaps back. Travel of more than 150 px to the right ends the run, more
	 * than 150 px to the left pauses it, and either action detaches this listener.
	 */
	private class Tab1ButtononTouchListener implements OnTouchListener {

		private int firstl;
		private int firstr;
		private int firstb;
		private int firstt;
		private float firstRawX;
		private boolean isFirst = true;
		private float lastX;
		private int maxValue;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The home bounds and reference x are taken only on the very first ACTION_DOWN and
				// kept for every later gesture.
				if (isFirst) {
					firstl = v.getLeft();
					firstt = v.getTop();
					firstr = v.getRight();
					firstb = v.getBottom();
					firstRawX = event.getRawX();
					isFirst = false;
				}
				lastX = event.getRawX();
				maxValue = 0;
				break;
			case MotionEvent.ACTION_MOVE:

				Log.e(tag, "ACTION_MOVE");
				// maxValue is measured from the raw x of that very first touch, while dx moves the
				// view by the change since the previous event. For example, a first touch at x=200
				// and release at x=380 gives 180, which ends the run.
				maxValue = (int) (event.getRawX() - firstRawX);
				int dx = (int) (event.getRawX() - lastX);
				int l = v.getLeft() + dx;
				int b = v.getBottom();
				int r = v.getRight() + dx;
				int t = v.getTop();
				// 下面判断移动是否超出屏幕
				if (l < 0) {
					// Each clamp keeps the view's size by moving the opposite edge along with the
					// clamped one.
					l = 0;
					r = l + v.getWidth();
				}
				if (t < 0) {
					t = 0;
					b = t + v.getHeight();
				}
				if (r > screenWidth) {
					r = screenWidth;
					l = r - v.getWidth();
				}
				if (b > screenHeight) {
					b = screenHeight;
					l = b - v.getHeight();
				}
				v.layout(l, t, r, b);
				lastX = (int) event.getRawX();
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				Log.e(tag, "ACTION_UP");

				// 两边过渡,然后再回复原来位置
				Animation bottomShakeAnim = AnimationUtils.loadAnimation(
						context, R.anim.snake_x);
				// The shake animation plays on the run button whichever view was dragged.
				rl_loverun_bottom_second.startAnimation(bottomShakeAnim);

				// The view snaps back to the bounds stored at the first touch.
				v.layout(firstl, firstt, firstr, firstb);
				v.postInvalidate();

				// Travel within ±10 px counts as a tap, and the hint toast appears only until
				// resetSomeThing re-arms it after the run.
				if (maxValue < 10 && maxValue > -10) {
					if (isFirstShowWaring) {
						Myapp.showToast("左滑暂停,右滑结束,不要再戳我啦..");
						isFirstShowWaring = false;
					}
				}

				// A label set here is replaced by the label from setBottomTabImageAndText inside
				// overRun.
				if (maxValue > 150) {
					Log.e(tag, "往右滑动了");
					tv_loverun_bottom_second.setText("开始\n跑步");
					overRun();
					rl_loverun_bottom_second
							.setOnTouchListener(null);
				} else if (maxValue < -150) {
					Log.e(tag, "往左滑动了");
					tv_loverun_bottom_second.setText("继续");
					pauseRun();
					rl_loverun_bottom_second
							.setOnTouchListener(null);
				} else {
					Log.e(tag, "dx为0");
				}

				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Receives a fix about once a second from the location client, in bd09ll. Each fix updates lat
	 * and lon, the district-plus-street name, and, while isNeedMyLogo is set, the own marker.
	 * During a run it also updates distance, route, points, titles and proximity checks. lastLat
	 * and lastLon always end up as this fix.
	 */
	private class MyBdLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// These values feed marker placement, the fallback upload position and the distance
			// measurements below.
			lat = location.getLatitude();
			lon = location.getLongitude();

			// Diagnostic text only, logged at the end.
			StringBuffer sb = new StringBuffer();
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}

			// District plus street, kept in Myapp for use outside this fragment.
			Myapp.locationName = location.getDistrict() + location.getStreet();

			// Once the avatar icon exists, the marker carries bundle type 3. Before that, a plain
			// blue point without a bundle is used, and it becomes mCurrentMarker until the avatar
			// replaces it. Either way the map recentres on the fix.
			if (isNeedMyLogo) {
				if (mCurrentMarker != null) {
					removeLastMyLocationMarker();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					OverlayOptions options = new MarkerOptions()
							.position(new LatLng(lat, lon))
							.icon(mCurrentMarker)
							.extraInfo(bundle)
							.anchor(Utils.Dp2Px(context, 20),
									Utils.Dp2Px(context, 40));
					myLocationOverlay = myBaiduMap
							.addOverlay(options);
					setBaiDuMapCenter(lat, lon, false,
							0, false, 0);

				} else {
					// 地图数据(默认)
					removeLastMyLocationMarker();
					// The first fix can arrive before the avatar request finishes; this branch
					// gives the user a marker right away.
					mCurrentMarker = BitmapDescriptorFactory
							.fromResource(R.drawable.blue_point);
					OverlayOptions options = new MarkerOptions()
							.position(new LatLng(lat, lon))
							.icon(mCurrentMarker).extraInfo(null)
							.anchor(Utils.Dp2Px(context, 20),
									Utils.Dp2Px(context, 40));
					myLocationOverlay = myBaiduMap
							.addOverlay(options);
					setBaiDuMapCenter(lat, lon, false,
							0, false, 0);
				}
			}

			// The first fix only seeds lastLat and lastLon, so the first distance is not measured
			// from (0, 0). It also posts first_receive_loc to centre the map at zoom 18, and
			// resetSomeThing re-arms it after each run.
			if (isFirstReceive) {
				Myapp.e("tab1 bdlistener", "第一次收到为止,记录一下");
				lastLat = lat;
				lastLon = lon;
				isFirstReceive = false;
				
				Message msg = Message.obtain();
				msg.what = Tab1Fragment.first_receive_loc;
				msg.obj = location;
				tab1Handler.sendMessage(msg);
			}

			// Points, distance and proximity checks run only in state 1; paused and idle fixes
			// just move the marker.
			if (Myapp.sportingState == 1) {
				Myapp.e("tab1 bdlstener", "当前为运动模式");
				// A fix identical to the previous one is not recorded.
				if (lat == lastLat && lon == lastLon) {
					Myapp.e("tab bdlistener", "位置和上一次的位置一样,拒绝记录");
				} else {
					LatLng newLatLng = new LatLng(lat, lon);
					LatLng lastLatlng = new LatLng(lastLat, lastLon);
					double distance = DistanceUtil.getDistance(lastLatlng,
							newLatLng);

					// A jump of more than 100 m in one fix is not counted, but the last position
					// still moves, so the next fix is measured from here. For example, a 150 m
					// jump is dropped, and a fix 8 m beyond it then adds 8 m.
					if (distance > 100) {
						Myapp.e("tab1 bdlstener", "当前为运动模式,距离上一次的距离超过100,拒绝记录");
						lastLat = lat;
						lastLon = lon;
						return;
					}

					Myapp.e("tab bdlistener", "距离上一次位置的距离小于100米,执行记录的操作");
					// Running total in metres as returned by DistanceUtil.
					allDistance = allDistance + distance;

					Myapp.e("tab1 bdlstener", "当前为运动模式,当前运动的总距离:"
							+ allDistance);

					// Points by total distance in metres: below 100 gives 0, up to 500 gives 10,
					// up to 1000 gives 20, and anything more gives 30. For example, 750 m gives
					// 20.
					if (allDistance < 100) {
						jifen = 0;
					} else if (allDistance <= 500) {
						jifen = 10;
					} else if (allDistance <= 1000) {
						jifen = 20;
					} else {
						jifen = 30;
						chenghao = "努力达人";
					}

					// Each distance title is awarded once per run, at over 1000 m, over 21097 m
					// (half marathon) and over 42195 m (marathon). The later title's text replaces
					// the earlier one.
					if (allDistance > 1000) {
						if (isDistance5000first) {
							isDistance5000first = false;
							chenghao = "努力达人";
							afterChenghao = "积分,已爱跑超过1公里，恭喜您获得南北湖努力达人称号";
						}
					}
					if (allDistance > 21097) {
						if (isDistance20000first) {
							isDistance20000first = false;
							chenghao = "半马达人";
							afterChenghao = "积分,已爱跑超过半程马拉松距离，恭喜您获得南北湖半马达人称号";
						}
					}
					if (allDistance > 42195) {
						if (isDistance40000first) {
							isDistance40000first = false;
							chenghao = "马拉松达人";
							afterChenghao = "积分,已爱跑完成全程马拉松，恭喜您获得南北湖马拉松达人称号";
						}
					}
					// The new point joins the current segment. While the segment holds 2 to 10000
					// points, all route overlays are removed and every segment is redrawn, so each
					// recorded fix costs a full redraw.
					roadLatLngList.add(newLatLng);
					// 清除旧轨迹后重画全部轨迹
					if (roadLatLngList != null && roadLatLngList.size() >= 2
							&& roadLatLngList.size() <= 10000) {
						clearBaiduMapRoadMarkerAll();
						setBaiduMapRouteMarkerAll();
					}
					
					//得到你的openid
					String openid = "";
					// openid keys the first-arrival flags per user. Without a loaded profile it
					// stays empty, and the keys then start with just "t".
					if (Myapp.getUserInfoResponse != null && Myapp.getUserInfoResponse.getData() != null) {
						openid = Myapp.getUserInfoResponse.getData().getOpenid();
					}
					
					//	进入到聚合点要震动提示,并提示到达相守的编号
					if (listTogetherInfo != null && listTogetherInfo.size() >= 4) {
						// This runs only when at least 4 gathering points are loaded. Each point
						// is converted from GPS the same way as its marker. Within 70 m, the first
						// arrival for this user and point id vibrates, stores false under openid +
						// "t" + id, and opens the sharing card.
						for (int i = 0; i < listTogetherInfo.size(); i++) {
							TogetherInfo temp = listTogetherInfo.get(i);
							LatLng point = Utils.getLatLngFromText(temp
									.getZuobiao());
							point = getLatlngFromGps(point.latitude,
									point.longitude);
							
							double dis;
								dis = DistanceUtil.getDistance(newLatLng, point);
							
							if (dis < 70) {
								// A missing key reads as true, so a point never reached before
								// counts as a first arrival, and the stored false keeps it from
								// triggering again across runs.
								boolean isfirst = Myapp.sharedPreferences
										.getBoolean(openid + "t"
														+ temp.getId(), true);

								if (isfirst) {
									MainActivity.mainVibrator.vibrate(1000);

									Myapp.showToastDebug("到达了" + temp.getId()
											+ "号相守,是第一次到达,获得勋章");
									Myapp.editSp(openid + "t"+ temp.getId(), false);
									showTogetherNoticeDialog(1,
											listTogetherInfo.get(i));
								} else {
									Myapp.showToastDebug("到达了" + temp.getId()
											+ "号相守,可是并不是第一次到达");
								}
							}
						}
					}

					// 到达空投大礼包附近时提示并上传积分
					if (listSkyGiftCell != null && listSkyGiftCell.size() > 0) {
						// Gift drops are compared without GPS conversion, within 50 m. A drop
						// counts when is_has is 0: it vibrates, shows the arrival text and marks
						// is_has 1 in memory, so later fixes in this session skip it.
						for (int i = 0; i < listSkyGiftCell.size(); i++) {
							SkyGiftCell temp = listSkyGiftCell.get(i);

							LatLng locationLatlng = new LatLng(Double
									.valueOf(temp.getLat()),Double
											.valueOf(temp.getLng()));
							double dis = DistanceUtil.getDistance(newLatLng,locationLatlng);
							if (dis < 50) {
								boolean isFirst;
								// The flag is only in memory, so after the list is fetched again
								// the server's is_has value decides.
								if (temp.getIs_has() == 0) {
									isFirst = true;
								} else {
									isFirst = false;
								}

								if (isFirst) {
									MainActivity.mainVibrator.vibrate(1000);

									Myapp.showToastDebug("到达了" + temp.getId() + "号空投大礼包,是第一次到达,获得勋章");
									showSkyGiftDialog(temp, 1);
									temp.setIs_has(1);
									// The drop's score text is reported as an integer, or 10 when
									// it is empty.
									if (!TextUtils.isEmpty(temp.getScore())) {
										getSkyGiftjifen(Integer.valueOf(temp.getScore()));
									} else {
										getSkyGiftjifen(10);
									}
								} else {Myapp.showToastDebug("到达了" + temp.getId()+ "号空投大礼包,可是并不是第一次到达");
								}
							}
						}
					}
				}
			}
			
			Myapp.d("tab1", "location:" + sb.toString());

			// Reached on every path except the over-100 m return, which sets the same values
			// itself.
			lastLat = location.getLatitude();
			lastLon = location.getLongitude();
		}
	}
	
	/**
	 * Vibrates for 1000 ms whenever the location client raises its notify event; the listener is
	 * registered in initEvent.
	 */
	private class MyNotifyListener extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation location, float distance) {
			super.onNotify(location, distance);
			MainActivity.mainVibrator.vibrate(1000);
		}
	}

	/**
	 * Single dispatcher for the fragment's buttons, popups and dialogs, keyed by view id.
	 */
	private class Tab1ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			// Confirming the delete discards the run's summary and returns to the idle map; no run
			// data is uploaded from this path beyond what overRun already sent.
			case R.id.btn_dialog_sure:
				Myapp.showToastDebug("点击了删除");
				dissmissDeleteDialog();
				stopRunGoToNormal();
				break;
			case R.id.btn_dialog_cancel:
				Myapp.showToastDebug("点击了取消");
				dissmissDeleteDialog();
				break;

			case R.id.iv_heart_dialog_cancel:
				dissHeartNoticeDialog();
				break;

			// 底部折叠控件
			case R.id.rl_loverun_bottom_first:
				// Gathering tab: clears the gathering and nearby overlays, empties the shared
				// options list, then draws both gathering points and gift drops into it.
				if (menuposition != 1) {
					menuposition = 1;
					ll_right_layout.setVisibility(android.view.View.GONE);

					clearBaiduMapTogetherMarker();
					listTogetherOverlayOptions.clear();
					clearBaiduMapNearByFriendMarker();


					setBottomTabImageAndText(0);

					// Cached lists are drawn straight away through the handler, and missing or
					// empty ones are fetched. The fetch posts the same message when it succeeds.
					if (listTogetherInfo != null && listTogetherInfo.size() > 0) {
						tab1Handler.sendEmptyMessage(get_together_over);
						Myapp.showToastDebug("直接设置marker");
					} else {
						getListTogetherInfo();
						Myapp.showToastDebug("从服务器获取相守信息中..");
					}

					if (listSkyGiftCell != null && listSkyGiftCell.size() > 0) {
						tab1Handler.sendEmptyMessage(get_skygift_over);
						Myapp.showToastDebug("直接设置marker");
					} else {
						getListSkyGiftInfo();
						Myapp.showToastDebug("从服务器获取空投大礼包信息中..");
					}
				}

				break;
			case R.id.rl_loverun_bottom_second:

				// Gift-drop markers and nearby people are cleared even when the summary is showing
				// and the click goes no further.
				menuposition = 2;
				ll_right_layout.setVisibility(android.view.View.GONE);
				clearBaiduMapSkyGiftMarker();
				clearBaiduMapNearByFriendMarker();

				// While the summary is up, the user must first share, delete or go back.
				if (isGrayShow) {
					Myapp.showToast("请完成分享或取消分享");
					break;
				}

				if (!rl_loverun_up.isShown()) {
					rl_loverun_up.setVisibility(View.VISIBLE);
				}

				// sportingState is 0 for idle, 1 for running and 2 for paused. Idle opens the
				// countdown activity, whose RESULT_OK starts the run in onActivityResult.
				if (Myapp.sportingState == 2) {
					// 继续
					goonRun();
				} else if (Myapp.sportingState == 0) {
					// 计时判断为0,则开始
					 Intent intent = new Intent(Tab1Fragment.this.context, ReadyGoAnimationActivity.class);
					 // The request code must match Request_Begin_run_ani in onActivityResult, or
					 // the run never starts.
					 startActivityForResult(intent,Tab1Fragment.Request_Begin_run_ani);
				} else if (Myapp.sportingState == 1) {
					// 显示暂停结束
					showPauseStopPopWindow();
				}
				break;
			case R.id.rl_loverun_bottom_third:
				// 附近好友
				if (menuposition != 3) {
					// Nearby tab: shows the invitation button and clears the gathering, gift-drop
					// and nearby overlays before drawing people again.
					menuposition = 3;

					setBottomTabImageAndText(2);

					ll_right_layout.setVisibility(android.view.View.VISIBLE);
					clearBaiduMapTogetherMarker();
					clearBaiduMapSkyGiftMarker();
					clearBaiduMapNearByFriendMarker();

					long longtime = System.currentTimeMillis()- lastRefreshTime;

					Myapp.e("tab1 onclick", longtime + ":距离上次刷新已经过去了这么久");
					// Cached people are reused only when the list is non-empty and the last fetch
					// was under 60 s ago; otherwise the fetch time is reset and a new request goes
					// out. For example, opening the tab 45 s after a fetch that found 3 people
					// reuses them.
					if (listNearByFriendsInfo != null&& listNearByFriendsInfo.size() > 0&& longtime < 60 * 1000) {
						Myapp.e("tab1setfriend", "直接在地图上设置marker");
						tab1Handler.sendEmptyMessage(get_nearbyfriend_over);
					} else {
						Myapp.e("tab1setfriend", "获取网络数据,然后地图上设置marker");
						lastRefreshTime = System.currentTimeMillis();
						getNearbyFriendsinfo();
					}
				}
				break;
			// Opens the separate list of nearby people.
			case R.id.btn_nearby_friends_choice:
				NearByFriendsActivity.actionStart(context);
				break;
			case R.id.iv_loverun_bottom_up:
				// While the summary is up, the panel stays visible.
				if (!isGrayShow) {
					hidenLoveRunTop();
				}
				break;
			case R.id.btn_tab1_pause:
				// 暂停
				showPauseStopPopWindow();
				// The toggle call just above closes the popup before the label changes and the run
				// pauses.
				tv_loverun_bottom_second.setText("继 续");
				pauseRun();

				break;
			case R.id.btn_tab1_stop:
				// 结束
				showPauseStopPopWindow();
				// The start label set here is reapplied by setBottomTabImageAndText inside
				// overRun, because the state is then 0.
				tv_loverun_bottom_second.setText("开 始\n跑 步");
				overRun();

				break;
			case R.id.btn_tab1_cancle:
				// 取消
				showPauseStopPopWindow();
				break;

			// 分享轨迹的点击事件,和必要的照相功能,还有返回键

			case R.id.ll_share_road_timeline:
				// The toggle closes the share sheet; then only the snapshot is posted to the
				// in-app timeline, not the run figures.
				showShareRoadPop();
				share2LoverunTimeline();
				break;
			case R.id.ll_share_road_wechat:
				Myapp.showToastDebug("分享路径,微信");
				showShareRoadPop();
				// Route shares pass type 2, so the saved run snapshot is attached.
				showShare(false, Wechat.NAME, false, 2);
				break;
			case R.id.ll_share_road_sina:
				Myapp.showToastDebug("分享路径,新浪");
				showShareRoadPop();
				showShare(false, SinaWeibo.NAME, false, 2);
				break;
			case R.id.ll_share_road_qq:
				Myapp.showToastDebug("分享路径,QQ");
				showShareRoadPop();
				showShare(false, QQ.NAME, false, 2);
				break;
			case R.id.btn_share_cancel:
				// Cancel is shared by both share sheets, so whichever one is open gets closed.
				if (roadPopWindow != null && roadPopWindow.isShowing()) {
					roadPopWindow.dismiss();
				}
				if (yueMaPopupWindow != null && yueMaPopupWindow.isShowing()) {
					yueMaPopupWindow.dismiss();
				}
				break;

			case R.id.ll_share_yuema_qq:
				Myapp.showToastDebug("约吗,qq");
				// Invitation shares pass type 1 and then toggle the invitation sheet closed.
				showShare(false, QQ.NAME, false, 1);
				showYueMaShareWindow();
				break;
			case R.id.ll_share_yuema_wechat:
				Myapp.showToastDebug("约吗,微信");
				showShare(false, Wechat.NAME, false, 1);
				showYueMaShareWindow();
				break;
			case R.id.ll_share_yuema_timeline:
				Myapp.showToastDebug("约吗,朋友圈");
				showShare(false, WechatMoments.NAME, false,
						1);
				showYueMaShareWindow();
				break;
			case R.id.ll_share_yuema_sina:
				Myapp.showToastDebug("约吗,新浪");
				showShare(false, SinaWeibo.NAME, false, 1);
				showYueMaShareWindow();
				break;
			case R.id.iv_skygift_cancel:
				Myapp.showToastDebug("点击了空投大礼包取消按钮");
				dissmissSkyGiftDialog();
				break;
			case R.id.iv_right_icon_share:
				showShareRoadPop();
				break;

			case R.id.iv_right_delete:
				Myapp.showToast("点击了删除");
				showDeleteDialog();
				break;

			case R.id.iv_left_back:
				Myapp.d("tab1click", "点击了返回键");
				stopRunGoToNormal();
				break;
			case R.id.tv_left_title_road:
				stopRunGoToNormal();
				break;

			case R.id.ll_left_layout:
				// Toggles the heart route. When it is showing, it is hidden and the map recentres
				// on the user at zoom 18 with rotation 0. Otherwise it is shown from cached
				// options, or loaded the first time.
				if (isHearshowing) {
					heartOverlayManager.removeFromMap();
					isHearshowing = false;
					setBaiDuMapCenter(lat, lon, true, 18, true, 0);
				} else {
					if (listHeartRoadOverlayOptions.size() > 0) {
						tab1Handler.sendEmptyMessage(get_hearroad_overlayoptions_over);
					} else {
						getHeartRoadPosition();
					}
				}
				break;
			case R.id.iv_right_icon_carmer:
				// 调用系统照相机,注意权限
				Intent carmerIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo's result is handled under Request_Carmer in onActivityResult, which
				// only shows a toast.
				startActivityForResult(carmerIntent, Request_Carmer);
				break;

			case R.id.iv_together_dialog_cancel:
				Myapp.showToastDebug("点击了取消按钮");
				dissmissTogetherNoticeDialog();
				break;
			case R.id.tv_center_text:
				// The centre title toggles the stats panel only while no summary is showing.
				if (!isGrayShow) {

					if (isTableShow) {
						hidenLoveRunTop();
					} else {
						showLoveRunTop();
					}
				}
				break;

			case R.id.ll_right_layout:
				Myapp.showToastDebug("约吗?");
				showYueMaShareWindow();
				break;

			case R.id.btn_dialog_share:
				Myapp.showToastDebug("点击了分享按钮");

				break;
			}
		}
	}

	/**
	 * Re-arms the one-shot flags: the tap hint, first-fix seeding, and each distance, speed and
	 * time title, so the next run starts fresh.
	 */
	private void resetSomeThing() {
		isFirstShowWaring = true;
		isFirstReceive = true;
		isDistance5000first = true;
		isDistance20000first = true;
		isDistance40000first = true;
		isSpeed6first = true;
		isSpeed8first = true;
		isTime5first = true;
		isTime20first = true;
	}

	private List<SkyGiftInfo> listSkyGiftInfo = new ArrayList<SkyGiftInfo>();
	private List<Marker> listSkyGiftInfoMarker = new ArrayList<Marker>();
	private List<Marker> listNearByFriendsInfoMarker = new ArrayList<Marker>();

	/**
	 * Static, so it outlives this fragment instance. getNearbyFriendsinfo replaces it on each
	 * fetch, marker callbacks index into it by position, and onDestroyView empties it.
	 */
	public static List<NearByFriendsInfo> listNearByFriendsInfo;

	/**
	 * Marker options for nearby people. The photo callbacks fill it, and friendsOverlayManager
	 * draws it once all callbacks have reported.
	 */
	private List<OverlayOptions> listNearByFriendsOO = new ArrayList<OverlayOptions>();

	/**
	 * Load status of nearby people: 0 initially, 2 when the server refuses or returns an empty
	 * list, 3 when the reply is missing, unparsable or failed.
	 */
	public static int nearbyFriendState = 0;

	public static StringBuilder c = new StringBuilder();

	/**
	 * Own-location icon: the blue point from the first fix until the avatar view's bitmap replaces
	 * it.
	 */
	private BitmapDescriptor mCurrentMarker;

	/**
	 * Segment that currently receives points; null until the first startRun, and replaced on every
	 * start or resume.
	 */
	private ArrayList<LatLng> roadLatLngList;

	private Overlay roadOverlay;

	/**
	 * The own-location marker currently on the map, replaced on every redraw.
	 */
	private Overlay myLocationOverlay;

	private LocationManager locationManager;

	/**
	 * Cached phone fix read once in initView.
	 */
	private Location lastLocation;

	private PopupWindow popupWindow;

	private HeartRoadResponse myHeartRoadResponse;

	/**
	 * Previous accepted or rejected fix in map coordinates, used as the start of the next distance
	 * measurement.
	 */
	private double lastLat;

	private double lastLon;

	/**
	 * Allows the tap-instead-of-swipe hint once per run.
	 */
	private boolean isFirstShowWaring = true;

	// 是否第一次确定位置成功,不加此判断,则最初2点间无距离
	private boolean isFirstReceive = true;

	/**
	 * Central message loop. The what codes are the constants at the bottom of the class plus 10086
	 * to 10088 from share results. time_loop and both upload loops keep running by re-posting
	 * themselves from here.
	 */
	private Handler tab1Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Centres on the first fix at zoom 18, after the listener has seeded the previous
			// position.
			case first_receive_loc:
				BDLocation lo = (BDLocation) msg.obj;
				LatLng cenpt = new LatLng(lo.getLatitude(), lo.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(18).build();

				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);

				myBaiduMap.setMapStatus(mMapStatusUpdate);

				break;
			// 关闭心形提示窗口
			case heart_notice_dialog_dissmiss:
				dissHeartNoticeDialog();
				break;
			// Uploads, then re-posts itself 60 s later, so the chain keeps running from initEvent
			// onward.
			case upload_gps_loop:
				uploadGpsLocation();
				tab1Handler.sendEmptyMessageDelayed(upload_gps_loop, 1000 * 60);
				break;
			case upload_gps_loop_appstart:
				// Example: resumed at t=0, the first tick comes at 5 s and then one every 5 s.
				// Ticks before 30 s upload; the first tick at or after 30 s skips uploading and
				// posts upload_gps_loop for 60 s later instead.
				if (System.currentTimeMillis() - appstarttime < 30 * 1000) {
					uploadGpsLocation();
					tab1Handler.sendEmptyMessageDelayed(upload_gps_loop_appstart, normaluploadtime);
				} else {
					tab1Handler.sendEmptyMessageDelayed(upload_gps_loop, 1000 * 60);
				}

				break;
			// 获得心形坐标集合后
			case get_hearroad_over:
				// xxgj_list was just filled by getHeartRoadPosition.
				showHeartRoad(xxgj_list);
				break;

			case get_nearbyfriend_over:
				// Shows the count, sets state 2 when nobody is near, and starts a photo request
				// and marker build for each person.
				Myapp.showToast("你的附近有" + listNearByFriendsInfo.size() + "位小伙伴,快一起约跑吧");
				if (listNearByFriendsInfo.size() == 0) {
					nearbyFriendState = 2;
				}

				// Cleared before the batch so the completion count matches only this batch's
				// options.
				listNearByFriendsOO.clear();
				for (int i = 0; i < listNearByFriendsInfo.size(); i++) {
					NearByFriendsInfo nearByFriendsInfo = listNearByFriendsInfo.get(i);
					setBaiduMapNearByFriendMarker(nearByFriendsInfo, i);
				}
				break;

			case get_nearbyfriend_overlayoptions_over:
				isNeedMyLogo = false;
				// Only the message whose count equals the list size adds all options to the map
				// and zooms to fit them; tempCount is then reset for the next batch.
				if (msg.arg1 == listNearByFriendsInfo.size()) {
					Myapp.e("tab1", "加载附近的人头像完成,去缩放地图.显示附近的人2");
					Myapp.e("tab1", "当前附近的人集合:" + listNearByFriendsOO.size());
					friendsOverlayManager.getOverlayOptions();
					friendsOverlayManager.addToMap();
					friendsOverlayManager.zoomToSpan();
					tempCount = 0;
				} else {
					Myapp.e("tab1", "加载附近的人头像完成,去缩放地图.显示附近的人,数量不相等");
				}
				break;

			case get_together_over:
				// Builds one option per gathering point in the shared list, then posts the drawing
				// step.
				for (int i = 0; i < listTogetherInfo.size(); i++) {
					TogetherInfo togetherInfo = listTogetherInfo.get(i);
					// (i + 2) / 2 selects the colour: two points per colour, in order blue,
					// orange, pink, red.
					setBaiduMapTogetherMarker(togetherInfo, (i + 2) / 2, i);
				}
				tab1Handler.sendEmptyMessage(get_together_overlayoptions_over);
				break;
			case get_together_overlayoptions_over:
				// Drawing any overlay set stops the location listener from redrawing and
				// recentring the own marker.
				isNeedMyLogo = false;
				Myapp.showToast("相守坐标已显示..");
				toghtherOverlayManager.getOverlayOptions();
				toghtherOverlayManager.addToMap();
				toghtherOverlayManager.zoomToSpan();
				break;

			// 获得心形坐标集合后
			case get_hearroad_overlayoptions_over:

				// Adds the heart overlay, shows the timed notice, and recentres on the route's
				// first point at zoom 15 with rotation 230.
				isNeedMyLogo = false;
				isHearshowing = true;
				heartOverlayManager.getOverlayOptions();
				heartOverlayManager.addToMap();

				showHeartNoticeDialog();

				// On a repeat display from cached options the point list is still filled, so
				// recentring works the same way.
				if (heartLatlngList != null && heartLatlngList.size() > 0) {
					setBaiDuMapCenter(heartLatlngList.get(0).latitude,
							heartLatlngList.get(0).longitude, true,
							15, true, 230);
				}

				break;
			case get_skygift_over:
				// Every cell joins the shared gathering options list, except cells with an empty
				// lat or lng.
				for (SkyGiftCell cell : listSkyGiftCell) {
					setBaiduMapSkyGiftMarker(cell);
				}
				tab1Handler.sendEmptyMessage(get_skygift_overlayoptions_over);
				break;
			case get_skygift_overlayoptions_over:
				// Draws through the gathering manager, whose list also holds gathering points when
				// both have been built.
				isNeedMyLogo = false;
				Myapp.showToast("空投大礼包坐标已显示..");
				toghtherOverlayManager.getOverlayOptions();
				toghtherOverlayManager.addToMap();
				toghtherOverlayManager.zoomToSpan();
				break;
			case time_loop:
				// Ticks only while running. After a pause or the end no new message is posted, so
				// the chain stops until goonRun or startRun posts again.
				if (Myapp.sportingState == 1) {
					allSeconds = allSeconds + 1;
					
					// Time titles are awarded once per run, at over 300 s and at over 1200 s.
					if (allSeconds > 5 * 60 && isTime5first) {
						isTime5first = false;
						chenghao = "爱跑达人";
						afterChenghao = "积分,已爱跑超过5分钟，恭喜您获得南北湖爱跑达人称号";
					}
					if (allSeconds > 20 * 60 && isTime20first) {
						isTime20first = false;
						chenghao = "耐力达人";
						afterChenghao = "积分,已爱跑超过20分钟，恭喜您获得南北湖耐力达人称号";
					}

					// The next tick is queued before the work below, so one tick per second
					// continues whatever the rest takes.
					tab1Handler.sendEmptyMessageDelayed(time_loop, 1000);

					// Example: 3725 s gives hour 1, minute 2 and second 5, shown as 01:02:05.
					seconds = allSeconds % 60;
					minute = allSeconds / 60 % 60;
					hour = allSeconds / 3600;


					String hourStr = "";
					String minuteStr = "";
					String secondsStr = "";

					if (hour < 10) {
						hourStr = "0" + hour;
					} else {
						hourStr = "" + hour;
					}


					if (minute < 10) {
						minuteStr = "0" + minute;
					} else {
						minuteStr = "" + minute;
					}

					if (seconds < 10) {
						secondsStr = "0" + seconds;
					} else {
						secondsStr = seconds + "";
					}

					tv_loverun_top1_1_time.setText(hourStr + ":" + minuteStr + ":" + secondsStr);

					// Average speed in m/s over the whole run. allSeconds is at least 1 here
					// because it was just incremented. Speed titles are awarded once each, at over
					// 6 and at over 8 m/s.
					speed = allDistance / allSeconds;

					// The second speed title overwrites the first title's text when both
					// thresholds are passed.
					if (speed > 6 && isSpeed6first) {
						isSpeed6first = false;
						chenghao = "速度达人";
						afterChenghao = "积分,爱跑速度不错哦，恭喜您获得南北湖速度达人称号";
					}

					if (speed > 8 && isSpeed8first) {
						isSpeed8first = false;
						chenghao = "速度飞人";
						afterChenghao = "积分,爱跑速度不错哦，恭喜您获得南北湖速度飞人称号";
					}

					String speedStr = decimalFormat.format(speed);
					tv_loverun_top1_2_speed.setText(speedStr);

					// 400 / (speed * 60) is the minutes needed per 400 m. Example: weight 60, 600
					// s, 1800 m gives speed 3 and 400 / 180 ≈ 2.222, so 30 / 2.222 = 13.5 and kcal
					// = 60 × 600 / 3600 × 13.5 = 135. Speed is 0 only when allDistance is 0, so
					// the other branch gives 0.
					if (speed != 0) {
						kcal = userweight * (allSeconds * 1.0 / 3600) * (30 / (400 / (speed * 60)));
					} else {
						kcal = userweight * (allDistance / 1000) * 1.036;
					}

					String kcalStr = decimalFormat.format(kcal);
					tv_loverun_top1_3_hot.setText(kcalStr);

					String allDistanceStr = decimalFormat.format(allDistance);
					tv_loverun_top2_1_distance.setText(allDistanceStr);
				}
				break;
			// Share results from SharePlatformListener, shown as debug toasts only.
			case 10087:
				Myapp.showToastDebug("分享出错");
				break;
			case 10086:
				Myapp.showToastDebug("分享完成");
				break;
			case 10088:
				Myapp.showToastDebug("分享取消");
				break;
			}
		}
	};
	
	/**
	 * Body weight from the profile used in the energy formula; 60 when no valid value was loaded.
	 */
	private int userweight = 60;

	/**
	 * Time fields split from allSeconds on each tick for the hh:mm:ss display.
	 */
	private int hour = 0;; // 用来全局控制 时 分 秒的
	private int minute = 0;
	private int seconds = 0;

	/**
	 * Seconds spent running in this run. time_loop counts it up while in state 1, and
	 * resetShowValue zeroes it.
	 */
	private int allSeconds = 0;

	/**
	 * Latest title earned in this run, set alongside afterChenghao by each threshold.
	 */
	private String chenghao = "爱跑达人";

	/**
	 * Text shown after the points in the summary. It starts as the bare points word, and each
	 * newly earned title replaces it, so the latest one wins.
	 */
	private String afterChenghao = "积分";

	/**
	 * One-shot title flags, cleared when a title is awarded and re-armed by resetSomeThing.
	 */
	private boolean isDistance5000first = true;

	private boolean isDistance20000first = true;

	private boolean isDistance40000first = true;

	private boolean isSpeed6first = true;

	private boolean isSpeed8first = true;

	private boolean isTime5first = true;

	private boolean isTime20first = true;

	/**
	 * True while the heart route is on the map; the left header toggles it.
	 */
	private boolean isHearshowing = false;

	// 顶部信息框是否显示
	private boolean isTableShow = false;

	/**
	 * Run distance in metres, summed over accepted fixes.
	 */
	private double allDistance = 0;

	/**
	 * Points for this run, from the distance thresholds in the location listener; shown in the
	 * summary and uploaded.
	 */
	private int jifen;

	// 开始和结束时间(秒)
	private long stime;
	private long etime;

	// 动态速度(每秒行走距离) 速度是每秒多少米
	private double speed = 0;

	/**
	 * Two fixed decimals: 3.14159 shows as 3.14 and 0.5 as 0.50.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#####0.00");

	/**
	 * Energy figure recomputed on every tick by the formula in time_loop.
	 */
	private double kcal = 0.0;

	/**
	 * Message codes for tab1Handler; share results use 10086 to 10088, outside this set.
	 */
	public static final int time_loop = 0;

	public static final int time_pause = 1;

	public static final int time_stop = 2;

	public static final int get_together_over = 3;

	public static final int get_together_overlayoptions_over = 4;

	public static final int get_nearbyfriend_over = 5;

	public static final int get_nearbyfriend_overlayoptions_over = 6;
	
	public static final int first_receive_loc = 7;

	public static final int upload_gps_loop = 8;

	// 着陆心形轨迹
	public static final int get_hearroad_over = 17;

	public static final int get_hearroad_overlayoptions_over = 18;

	public static final int get_skygift_over = 19;

	public static final int get_skygift_overlayoptions_over = 20;
	
	public static final int upload_gps_loop_appstart = 21;

	// 心形轨迹提示窗口结束后
	public static final int heart_notice_dialog_dissmiss = 22;

	/**
	 * Cleared in onDestroy so that queued upload ticks stop sending.
	 */
	private boolean isAppRuning = true;

	/**
	 * Millisecond start of the fast upload window, set in onCreateView and onResume.
	 */
	private long appstarttime;

	/**
	 * Finished nearby-people photo requests in the current batch.
	 */
	private int tempCount = 0;

	/**
	 * Latest fix from the location listener in map coordinates, used for the own marker and as the
	 * fallback upload position.
	 */
	private double lat;// 当前与服务器交互的经纬度

	private double lon;// 当前与服务器交互的经纬度

	/**
	 * Last phone fix read by getLocationFromPhone; static, so it is kept across fragment
	 * instances.
	 */
	public static double gpsLat;
	public static double gpsLon;

	/**
	 * Heart route items from LatLonUtils, read by showHeartRoad.
	 */
	private List<HeartRoadItem> xxgj_list;

	/**
	 * Gift drops from the server. is_has on each cell is changed in memory when the user arrives.
	 */
	private List<SkyGiftCell> listSkyGiftCell;

	/**
	 * Gathering points from the server, drawn as markers and checked for arrival during a run.
	 */
	private List<TogetherInfo> listTogetherInfo;

	/**
	 * Filled once by showHeartRoad and reused for later displays and for recentring.
	 */
	private List<LatLng> heartLatlngList = new ArrayList<LatLng>();
}
