/*
 * Shows a runner's profile page with nickname, distance, declaration, score, avatar and a grid of
 * run photos, either for the signed-in user (type 0) or for someone else (any other type). Callers
 * open it through actionStart, which puts uid, sex, nickname and type in the intent and leaves an
 * optional name and avatar in static fields that init reads. For the own page, data comes from the
 * cached Tab4Fragment.info and Myapp.getUserInfoResponse, falling back to a getPersonInfo request.
 * Other users' pages always use that request, and their buttons start a chat or send a friend
 * request.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.IntroduceAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.PersonInfo;
import cn.dradedex.runlake.bean.PersonResponse;
import cn.dradedex.runlake.fragment.Tab4Fragment;
import cn.dradedex.runlake.huanxin.ChatActivity;
import cn.dradedex.runlake.huanxin.Main_HX_Contact_Activity;
import cn.dradedex.runlake.util.ImageEntity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

/**
 * 个人简介界面：展示自己或他人的资料、积分与跑步照片
 */

public class MyIntroduce extends BaseActivity implements View.OnClickListener {
	private RequestQueue mQueue;
	private static final int SCALE = 2;

	/* 各个组建声明 */
	private ImageView iv_goback;
	private ImageView per_image;
	private ImageView iv_point;
	private TextView tv_perwrite;
	private TextView tv_personal_name;
	private ImageView personal_bg;
	private GridView my_gridview;
	private TextView tv_jifen;
	private TextView tv_jifen_show;
	private RelativeLayout rl_myjifen;
	private TextView tv_long;
	private LinearLayout ll_sendmsg_addfriend;
	private TextView tv_introduce_sendmsg;
	private TextView tv_introduce_addfriend;
	private TextView tv_runandcamera;

	private Context context;// 上下文holder

	private int type;// 用来区分是自己还是别人
	private String[] realPicArray;
	private ArrayList<String> realPicList = new ArrayList<String>();
	/**
	 * Default nickname until a profile is loaded. It is passed to OtherPeopleRunAndCameraActivity,
	 * so a grid tap before getPersonInfo answers sends this value.
	 */
	private String username = "admin";

	private ImageLoader.ImageListener listener;
	private PersonResponse person;
	private IntroduceAdapter adapter;
	private String uid;
	private PersonInfo info;
	private String hx_name;
	private String sex;

	/**
	 * Static hand-off from actionStart to init, shared by every instance, so each actionStart call
	 * overwrites both fields.
	 */
	private static Drawable tempDrawable;
	private static String tempAppName;

	ArrayList<ImageEntity> itemEntity;


	/**
	 * Plain launch. Clearing the static name and avatar keeps values from an earlier
	 * seven-argument launch off this page.
	 */
	public static void actionStart(Context context, String uid, String sex,
			String hx_name, int type) {
		Intent intent = new Intent(context, MyIntroduce.class);
		intent.putExtra("nickname", hx_name);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		intent.putExtra("sex", sex);
		tempAppName = null;
		tempDrawable = null;
		context.startActivity(intent);
	}

	/**
	 * Launch with a known name and avatar, which init shows at once before any network data
	 * arrives. They travel in static fields rather than in the intent.
	 */
	public static void actionStart(Context context, String uid, String sex,
			String hx_name, String appname, Drawable drawable, int type) {
		Intent intent = new Intent(context, MyIntroduce.class);
		intent.putExtra("nickname", hx_name);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		intent.putExtra("sex", sex);
		tempAppName = appname;
		tempDrawable = drawable;
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_introduce);

		context = this;

		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		// A missing type defaults to 0, which init treats as the user's own profile.
		type = intent.getIntExtra("type", 0);
		hx_name = intent.getStringExtra("nickname");
		sex = intent.getStringExtra("sex");

		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fetches only for the own profile and only while Myapp.isChangeInfo is set. This
		// method does not clear the flag, so every resume while it stays true sends another
		// request.
		if (Myapp.isChangeInfo && type == 0) {
			getPersonInfo(uid, sex);
		}
	}

	private void init() {
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		per_image = (ImageView) findViewById(R.id.iv_personal_image);
		personal_bg = (ImageView) findViewById(R.id.iv_personalbg);
		my_gridview = (GridView) findViewById(R.id.my_gridview);
		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
		tv_long = (TextView) findViewById(R.id.long_km);
		tv_perwrite = (TextView) findViewById(R.id.tv_personal_signin_introduces);
		iv_point = (ImageView) findViewById(R.id.iv_point);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		rl_myjifen = (RelativeLayout) findViewById(R.id.rl_myjifen);
		tv_jifen_show = (TextView) findViewById(R.id.tv_jifen_show);
		ll_sendmsg_addfriend = (LinearLayout) findViewById(R.id.ll_sendmsg_addfriend);
		tv_introduce_sendmsg = (TextView) findViewById(R.id.tv_introduce_sendmsg);
		tv_introduce_addfriend = (TextView) findViewById(R.id.tv_introduce_addfriend);
		tv_runandcamera = (TextView) findViewById(R.id.tv_runandcamera);

		// Values passed through the seven-argument actionStart appear immediately; a later profile
		// load overwrites the name.
		if (tempDrawable != null) {
			per_image.setImageDrawable(tempDrawable);
		}

		if (!TextUtils.isEmpty(tempAppName)) {
			tv_personal_name.setText(tempAppName);
		}

		if (type == 0) {
			rl_myjifen.setOnClickListener(this);
			tv_jifen_show.setText("我的积分:");
			iv_point.setVisibility(View.VISIBLE);
			ll_sendmsg_addfriend.setVisibility(View.GONE);
			// Without a cached user-info response, this branch sets no score, name, avatar or grid
			// click and sends no request.
			if (Myapp.getUserInfoResponse != null) {
				tv_jifen.setText(Myapp.getUserInfoResponse.getData()
						.getTotal_score());
				per_image.setOnClickListener(null);
				my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyRunAndCrema.actionStart(context);
					}
				});

				// With Tab4Fragment.info cached, the page is filled locally and the grid gets no
				// adapter here. Otherwise getPersonInfo loads everything, including the grid.
				if (Tab4Fragment.info != null) {
					username = Tab4Fragment.info.getNickname();
					tv_personal_name.setText(username);// 获取昵称
					// Distance goes through Integer.valueOf and is then turned back into text, so
					// a distance of 12 shows as "12".
					tv_long.setText(Integer.valueOf(Tab4Fragment.info
							.getDistance())
							+ "");// 设置公里数
					tv_perwrite.setText(Tab4Fragment.info.getXuanyan()
							+ "");// 设置宣言
					// Here sex "1" picks the boy placeholder and any other value picks the girl
					// one. getPersonInfo maps unknown values to boy instead.
					if (sex.equals("1")) {
						listener = ImageLoader.getImageListener(per_image,
								R.drawable.boy_logo, R.drawable.boy_logo);
					} else {
						listener = ImageLoader.getImageListener(per_image,
								R.drawable.girl_logo_noborder,
								R.drawable.girl_logo_noborder);
					}

					String logourl = Myapp.getUserInfoResponse.getData()
							.getLogourl();
					Myapp.e("myintroduce", "头像地址:" + logourl);
					// The listener shows the placeholder while loading and on error, then replaces
					// it with the image at logourl.
					Myapp.mImageLoader.get(logourl, listener);
				} else {
					getPersonInfo(uid, sex);
				}

			}

		} else {
			// For another user, grid taps open their run and photo list with the current nickname
			// and uid, and the send-message and add-friend bar is shown.
			my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OtherPeopleRunAndCameraActivity.actionStart(context, username, uid);
				}
			});
			rl_myjifen.setOnClickListener(null);
			tv_jifen_show.setText("他的积分:");
			per_image.setOnClickListener(null);
			iv_point.setVisibility(View.GONE);
			ll_sendmsg_addfriend.setVisibility(View.VISIBLE);
			getPersonInfo(uid, sex);
		}

	}

	private void setListener() {

		// The back button, background, edit icon and both action texts all route to onClick.
		// rl_myjifen is wired in init, and only for the own profile.
		iv_goback.setOnClickListener(this);
		personal_bg.setOnClickListener(this);
		iv_point.setOnClickListener(this);
		tv_introduce_addfriend.setOnClickListener(this);
		tv_introduce_sendmsg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;

		case R.id.iv_personal_image:

			// Opens the system gallery picker with request code 1.
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, 1);
			break;

		case R.id.iv_point:// 编辑个人资料
			Intent intent1 = new Intent(this, ModifyIntroduce.class);
			startActivity(intent1);// 跳转
			break;

		case R.id.rl_myjifen:// 点击跳转事件
			Intent intent = new Intent();
			intent.setClass(this, Myjifen.class);
			startActivity(intent);
			break;

		case R.id.tv_introduce_sendmsg:
			// hx_name is the nickname extra. The chat screen receives it together with whatever
			// name is currently displayed.
			Myapp.showToastDebug("点击了发送消息:对方环信名称" + hx_name);
			ChatActivity.actionStart(context, hx_name, tv_personal_name
					.getText().toString());
			break;

		case R.id.tv_introduce_addfriend:
			nbhAddFriends(uid);
			break;
		}
	}

	/**
	 * Asks the server, not the chat SDK, to add uid as a friend. The reply is parsed into the
	 * shared Response bean, whose success flag and message decide the toast.
	 */
	private void nbhAddFriends(String uid) {
		String url = Constant.baseUrl + Constant.addfidUrl + "?code="
				+ Myapp.code + "&fid=" + uid;
		StringRequest addFriend = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response r;
							try {
								r = Myapp.gson.fromJson(response,
										cn.dradedex.runlake.bean.Response.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("添加好友失败,请检查并重试..");
								return;
							}
							if (r.isSuccess()) {
								Myapp.showToast("添加好友成功");
								// Raises the static shouldRefresh flag on Main_HX_Contact_Activity
								// after a successful add.
								Main_HX_Contact_Activity.shouldRefresh = true;
							} else {
								Myapp.showToast(r.getMessage());
							}

						} else {
							Myapp.showToast("未获取到添加好友的结果..");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("添加好友失败,请检查并重试..");
					}
				});
		mQueue.add(addFriend);
	}

	private void addFriends(final String hx_name, final String reason) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMContactManager.getInstance().addContact(hx_name, reason);
				} catch (EaseMobException e) {
					e.printStackTrace();
					Myapp.e("myintroduce", "添加好友申请发送失败");
				}
				Myapp.e("myintroduce", "添加好友申请发送成功");
				return null;
			}
		};
	}

	private void showChangeBackground() {
		// Asks for confirmation, then opens the gallery picker with request code 2. Cancelling
		// does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("您确定要更换背景吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 2);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads one user's profile with a GET carrying Myapp.code and uid. It fills every profile view
	 * from the first element of the data list and builds the grid adapter from the whole list. It
	 * then splits that first element's imgpic field into realPicList.
	 */
	private void getPersonInfo(String uid, final String sex) {
		final String url = Constant.baseUrl + Constant.getPersonInfoUrl + "?code="
				+ Myapp.code + "&uid=" + uid;
		Myapp.e("myintroduce", "将要访问的网址:" + url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Myapp.e("myintroduce test getFriends", response
								+ "个人简介界面");
						// An empty body does nothing and shows no toast. Unparseable JSON shows a
						// toast and stops before any view changes.
						if (!TextUtils.isEmpty(response)) {
							try {
								person = Myapp.gson.fromJson(response,
										PersonResponse.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("获取用户详情失败，请检查网络稍后重试！");
								return;
							}
							// Both the success flag and at least one element are required;
							// otherwise only a debug toast is shown.
							if (person.isSuccess()
									&& person.getData().size() > 0) {

								info = person.getData().get(0);
								username = info.getNickname();
								tv_personal_name.setText(username);
								tv_long.setText(Integer.valueOf(info
										.getDistance()) + "");
								tv_perwrite.setText(info.getXuanyan());
								tv_jifen.setText(info.getScore());

								// Placeholder choice: "1" gives boy, "2" gives girl, and anything
								// else gives boy.
								if (sex.equals("1")) {
									listener = ImageLoader.getImageListener(
											per_image, R.drawable.boy_logo,
											R.drawable.boy_logo);
								} else {
									if (sex.equals("2")) {
										listener = ImageLoader.getImageListener(
												per_image,
												R.drawable.girl_logo_noborder,
												R.drawable.girl_logo_noborder);
									} else {
										listener = ImageLoader.getImageListener(
												per_image,
												R.drawable.boy_logo,
												R.drawable.boy_logo);
									}
								}
								Myapp.mImageLoader.get(info.getPhoto(),
										listener);

								adapter = new IntroduceAdapter(MyIntroduce.this,
										person.getData());
								my_gridview.setAdapter(adapter);
								// Splitting "a.jpg,b.jpg" on commas gives two entries. An imgpic
								// with no comma yields one entry holding the whole string.
								realPicArray = person.getData().get(0)
										.getImgpic().split(",");
								// Cleared first so a repeat fetch from onResume replaces the list
								// rather than appending to it.
								realPicList.clear();
								for (String string : realPicArray) {
									realPicList.add(string);
								}
								Myapp.showToastDebug("访问成功！" + response);
							} else {
								Myapp.showToastDebug("访问失败！" + response);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("获取用户详情失败，请检查网络稍后重试！");
					}
				});
		mQueue.add(stringRequest);
	}

}
