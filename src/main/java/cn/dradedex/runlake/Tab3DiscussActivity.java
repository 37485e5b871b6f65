/*
 * Shows the detail page of one shared post, which is read from the static Myapp.tempGetShareData.
 * The page has the author, text, time, position, picture grid, liker avatars, comment list and the
 * like, comment and share counters. onCreate binds the views in init and then fills each section
 * from that one object, or finishes at once when it is null. Like, comment and repost send Volley
 * GET requests built from Constant URLs, Myapp.code and the post id. On success they append a
 * locally built Zan or Comment to the same object and redraw that section, so the page changes
 * without refetching the post. Third-party shares go through ShareSDK's OnekeyShare, whose
 * callbacks reach the UI through myHandler.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.HeadGridViewADapter;
import cn.dradedex.runlake.adapter.ScrollGridViewAdapter1;
import cn.dradedex.runlake.adapter.Tab3DiscussListAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.application.ShareContentCustomizeRunAndCamera;
import cn.dradedex.runlake.bean.Comment;
import cn.dradedex.runlake.bean.GetShareData;
import cn.dradedex.runlake.bean.Zan;
import cn.dradedex.runlake.customview.ListViewForScrollView;
import cn.dradedex.runlake.customview.MyCustomPopUpWindow;
import cn.dradedex.runlake.customview.NoScrollGridView;
import cn.dradedex.runlake.customview.RoundImageViewByXfermode;
import cn.dradedex.runlake.util.ItemEntity;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab3DiscussActivity extends BaseActivity implements
		OnClickListener {

	private NoScrollGridView image_gridView;
	private ScrollGridViewAdapter1 image_Adapter;
	private Dialog dialog;
	/**
	 * Same object as Myapp.tempGetShareData, captured in onCreate; the third-party share actions
	 * read this field, while like, comment and repost read the static directly.
	 */
	private GetShareData getShareData;
	/**
	 * Message codes posted to myHandler by SharePlatformListener, one for each ShareSDK outcome.
	 */
	public static final int SHARE_CANCEL = 1;
	public static final int SHARE_FAILED = 2;
	public static final int SHARE_COMPLETE = 3;
	private ArrayList<ItemEntity> itemEntities;
	/**
	 * One listener shared by all five buttons of the share popup; it dispatches on the view id.
	 */
	private MyAdapterClickListenr clickListener = new MyAdapterClickListenr();
	/**
	 * Built on the first showSharePop call and reused afterwards, so later calls only toggle its
	 * visibility.
	 */
	public MyCustomPopUpWindow sharePop;
	private TextView tv_share_count;
	private TextView tv_titel;
	private ImageView iv_goback;
	private NoScrollGridView head_gridView;
	private ImageView iv_zan;
	private ImageView iv_ping;
	private ImageView iv_share;
	private HeadGridViewADapter headAdapter;
	private RoundImageViewByXfermode iv_friends_item_logo;
	private TextView tv_friends_item_name;
	private TextView tv_introduce;
	private TextView tv_time;
	private TextView tv_friends_item_distance;
	private TextView tv_zan_count;
	private TextView tv_ping_count;
	/**
	 * Points at the post's own comment list rather than a copy, and is reassigned on every
	 * showDiscussInfo call.
	 */
	private List<Comment> mData;
	private ListViewForScrollView discuss_list;
	private Tab3DiscussListAdapter discussListAdapter;
	/**
	 * Anchor view for the share popup.
	 */
	private LinearLayout parent;
	private int i;

	/**
	 * Created in onCreate before any click can reach DianZan, Comment or ZhuanFa, which all add to
	 * it.
	 */
	private RequestQueue mQueue;
	private Context context;
	private TextView tv_more_show;

	// 处理分享结果的回调
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created in a field initializer on the main thread, so these toasts
			// and TextView updates run on the main thread.
			switch (msg.what) {
			case SHARE_CANCEL:
				Myapp.showToast("分享取消");
				break;
			case SHARE_FAILED:
				Myapp.showToast("分享失败");
				break;
			case SHARE_COMPLETE:
				Myapp.showToast("分享成功");
				// The share count is read back from its TextView and incremented, e.g. "4" becomes
				// "5", then written to both the post and the view; the text comes from getZhuanfa
				// or "0" in showfriendsInfo, and parseInt throws NumberFormatException on anything
				// that is not a plain integer.
				int zhuanfa_count = Integer.parseInt(tv_share_count.getText()
						.toString());
				Myapp.tempGetShareData.setZhuanfa((zhuanfa_count + 1) + "");
				tv_share_count.setText((zhuanfa_count + 1) + "");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab3_fragment_item);
		// Every section reads Myapp.tempGetShareData directly, so with no post the activity
		// closes, and the return keeps the later setup from running.
		if (Myapp.tempGetShareData == null) {
			finish();
			return;
		}
		context = this;
		getShareData = Myapp.tempGetShareData;
		mQueue = Volley.newRequestQueue(this);
		// init must come first because each show method writes into the views it binds.
		init();
		showAdapter();
		showZanFriendsHeadPic();
		showfriendsInfo();
		showDiscussInfo();
	}

	/**
	 * Binds the layout's views by id and routes the back, like, comment and share taps to this
	 * activity's onClick.
	 */
	private void init() {
		parent = (LinearLayout) findViewById(R.id.ll1);
		tv_more_show = (TextView) findViewById(R.id.tv_more_show);
		image_gridView = (NoScrollGridView) findViewById(R.id.gridview);
		head_gridView = (NoScrollGridView) findViewById(R.id.head_gridview);
		discuss_list = (ListViewForScrollView) findViewById(R.id.my_pinglunlist);

		iv_friends_item_logo = (RoundImageViewByXfermode) findViewById(R.id.iv_friends_item_logo);
		tv_friends_item_name = (TextView) findViewById(R.id.tv_friends_item_name);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_friends_item_distance = (TextView) findViewById(R.id.tv_friends_item_distance);

		tv_titel = (TextView) findViewById(R.id.tv_titel);

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_ping = (ImageView) findViewById(R.id.iv_ping);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
		tv_ping_count = (TextView) findViewById(R.id.tv_ping_count);
		tv_share_count = (TextView) findViewById(R.id.tv_share_count);

		iv_zan.setOnClickListener(this);
		iv_ping.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Back closes the page, like sends the like request, comment opens the input popup and
		// share toggles the share popup.
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_zan:
			DianZan(Myapp.tempGetShareData);

			break;
		case R.id.iv_ping:
			showpopDiscuss();
			break;
		case R.id.iv_share:
			showSharePop();
			break;
		default:
			break;
		}
	}

	/**
	 * A null like list hides the avatar grid. With six or more likes the first six go into a
	 * six-column grid and the "more" text is shown. With fewer, e.g. three, the grid gets three
	 * columns and a width of 3 × 32dp converted to pixels, and "more" is hidden. DianZan calls
	 * this again after each successful like, so it rebuilds the adapter every time.
	 */
	private void showZanFriendsHeadPic() {
		if (Myapp.tempGetShareData.getZan() == null) {
			head_gridView.setVisibility(View.GONE);
		} else {
			head_gridView.setVisibility(View.VISIBLE);
			if (Myapp.tempGetShareData.getZan().size() >= 6) {
				// subList(0, 6) is a view backed by the post's like list, not a separate copy.
				List<Zan> image_urls_list = Myapp.tempGetShareData.getZan()
						.subList(0, 6);
				headAdapter = new HeadGridViewADapter(this, image_urls_list);
				head_gridView.setColumnWidth(200);
				head_gridView.setNumColumns(6);
				head_gridView.setAdapter(headAdapter);
				tv_more_show.setVisibility(View.VISIBLE);
			} else {
				headAdapter = new HeadGridViewADapter(this,
						Myapp.tempGetShareData.getZan());
				head_gridView.setNumColumns(headAdapter.getCount());
				head_gridView.setAdapter(headAdapter);
				LinearLayout.LayoutParams linearParams2 = (android.widget.LinearLayout.LayoutParams) head_gridView
						.getLayoutParams();
				int realwidth = Utils.Dp2Px(context, 32);
				linearParams2.width = headAdapter.getCount() * realwidth;
				// The height is a raw pixel value, while the width above is converted from dp.
				linearParams2.height = 30;
				head_gridView.setLayoutParams(linearParams2);
				tv_more_show.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills in author, text, title, time, position and avatar, then the three counters. Each
	 * counter falls back to "0" when its source is null, which gives the later parseInt calls on
	 * those TextViews a number to read.
	 */
	private void showfriendsInfo() {
		tv_friends_item_name.setText(Myapp.tempGetShareData.getNickname());
		tv_introduce.setText(Myapp.tempGetShareData.getContent());
		tv_titel.setText(Myapp.tempGetShareData.getNickname());
		String data = Utils.getStandardDate(Myapp.tempGetShareData.getAddtime());
		tv_time.setText(data);
		tv_friends_item_distance.setText(Myapp.tempGetShareData.getPosition());
		// One placeholder is used both while loading and on failure; images are cached in memory
		// and on disk and decoded as RGB_565, which takes two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gostart_img3)
				.showImageOnFail(R.drawable.gostart_img3).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(
				Myapp.tempGetShareData.getPhoto(), iv_friends_item_logo,
				options);
		if (Myapp.tempGetShareData.getZan() != null) {
			// The like counter is the size of the like list.
			int ping_count = Myapp.tempGetShareData.getZan().size();
			tv_zan_count.setText(ping_count + "");
		} else {
			tv_zan_count.setText("0");
		}
		if (Myapp.tempGetShareData.getComment() != null) {
			int ping_count = Myapp.tempGetShareData.getComment().size();
			tv_ping_count.setText(ping_count + "");
		} else {
			tv_ping_count.setText("0");
		}
		if (Myapp.tempGetShareData.getZhuanfa() != null) {
			tv_share_count.setText(Myapp.tempGetShareData.getZhuanfa());
		} else {
			tv_share_count.setText("0");
		}
	}

	/**
	 * Builds a new adapter over the post's comment list on every call; Comment calls this after a
	 * successful post, and that is how the new entry appears. A null list hides the view.
	 */
	private void showDiscussInfo() {
		mData = Myapp.tempGetShareData.getComment();
		if (mData != null) {
			discuss_list.setVisibility(View.VISIBLE);
			discussListAdapter = new Tab3DiscussListAdapter(this, mData);
			discuss_list.setAdapter(discussListAdapter);
		} else {
			discuss_list.setVisibility(View.GONE);
		}
	}

	/**
	 * pic holds comma-separated image URLs. One URL gives a single 350-pixel column, two or four
	 * give two columns (a 2×2 grid for four), and three or five or more give three columns. A
	 * string of only commas such as "," splits to an empty array and takes the hiding branch.
	 */
	private void showAdapter() {
		if (Myapp.tempGetShareData != null) {
			String newpic = Myapp.tempGetShareData.getPic();
			if (!TextUtils.isEmpty(newpic)) {
				String[] image_urls = newpic.split(",");
				// Declared final so the anonymous item listener below can capture it.
				final ArrayList<String> image_urls_list = new ArrayList<String>();
				for (int i = 0; i < image_urls.length; i++) {
					image_urls_list.add(image_urls[i]);
				}
				Log.i(Tab3DiscussActivity.class.getSimpleName(),
						image_urls_list + "");
				if (image_urls_list.size() == 0) {
					image_gridView.setVisibility(View.GONE);
				}

				else if (image_urls_list.size() == 1) {
					image_gridView.setNumColumns(1);
					image_gridView.setColumnWidth(350);
					image_gridView.setAdapter(new ScrollGridViewAdapter1(this,
							image_urls_list));

				} else if (image_urls_list.size() == 2
						|| image_urls_list.size() == 4) {
					image_gridView.setNumColumns(2);
					image_gridView.setAdapter(new ScrollGridViewAdapter1(this,
							image_urls_list));

				} else if (image_urls_list.size() >= 3) {
					image_gridView.setNumColumns(3);
					image_gridView.setAdapter(new ScrollGridViewAdapter1(this,
							image_urls_list));

				}

				// A tap opens the image pager at the tapped position with the full URL list.
				image_gridView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								imageBrower(position, image_urls_list);

							}
						});
			} else {
				image_gridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the comment input as a focusable popup at the bottom of the window. ADJUST_RESIZE lets
	 * the soft keyboard push it up instead of covering it, and the background drawable is what
	 * lets outside touches dismiss a PopupWindow.
	 */
	private void showpopDiscuss() {
		View view = LayoutInflater.from(this).inflate(R.layout.discussdialog,
				null);
		Button btn_sended = (Button) view.findViewById(R.id.btn_sended);
		final EditText my_edits = (EditText) view.findViewById(R.id.my_edits);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		// showAtLocation uses the anchor view only for its window; Gravity.BOTTOM with zero
		// offsets places the popup at the bottom edge.
		pop.showAtLocation(iv_zan, Gravity.BOTTOM, 0, 0);
		btn_sended.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request is sent and the popup closes at once; the outcome is reported later
				// by toast.
				Comment(Myapp.tempGetShareData, my_edits.getText().toString());
				pop.dismiss();
			}
		});

	}

	// 点赞接口
	private void DianZan(GetShareData getShareData) {
		// Only a response with isSuccess true and status 1 counts as a like. A locally built Zan
		// is then appended so the avatars and count change without refetching the post. An empty
		// body, bad JSON, a network error or any other status each end in a toast.
		String url = Constant.baseUrl + Constant.DianZan + "?code=" + Myapp.code + "&id="
				+ getShareData.getId();
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response zanreResponse;
							try {
								zanreResponse = Myapp.gson.fromJson(
										response,
										cn.dradedex.runlake.bean.Response.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("点赞失败，请检查网络重试！");
								return;
							}
							if (zanreResponse.isSuccess()
									&& zanreResponse.getStatus() == 1) {
								Myapp.showToast("点赞成功！");
								Zan tempZan = new Zan();
								// Timestamp in whole seconds, e.g. 12345678 ms becomes "12345".
								tempZan.setAddtime(System.currentTimeMillis()
										/ 1000 + "");
								// The current user's logourl fills both the logourl and the photo
								// fields.
								tempZan.setLogourl(Myapp.getUserInfoResponse
										.getData().getLogourl());
								tempZan.setPhoto(Myapp.getUserInfoResponse
										.getData().getLogourl());
								tempZan.setNickname(Myapp.getUserInfoResponse
										.getData().getNickname());
								// Creating the list when it is null lets showZanFriendsHeadPic
								// show the grid after the very first like.
								if (getShareData.getZan() == null) {
									List<Zan> list = new ArrayList<Zan>();
									list.add(tempZan);
									getShareData.setZan(list);
								} else {
									getShareData.getZan().add(tempZan);
								}
								// The count is taken from the list size after the append, e.g.
								// five likes become six.
								tv_zan_count.setText(getShareData.getZan()
										.size() + "");
								showZanFriendsHeadPic();
							} else if (zanreResponse.getStatus() == -4) {
								Myapp.showToast("你已经赞过了，无需重复点赞");
							} else {
								Myapp.showToast("点赞失败");
							}
						} else {
							Myapp.showToast("点赞失败了，请检查网络重试！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("点赞失败，请检查网络重试！");
					}
				});
		mQueue.add(request);
	}

	// 网络接口======评论成功就要刷新评论
	private void Comment(GetShareData getShareData, String comment) {

		// The typed text goes through Utils.gb2312ToUtf8 before it is placed in the query string;
		// unlike DianZan, success here depends only on isSuccess, with no status check.
		String commentResult = Utils.gb2312ToUtf8(comment);
		String url = Constant.baseUrl + Constant.Comment + "?code=" + Myapp.code + "&id="
				+ getShareData.getId() + "&comment=" + commentResult;
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response res;
							try {
								res = Myapp.gson.fromJson(
										response,
										cn.dradedex.runlake.bean.Response.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("评论失败了，请检查网络重试！");
								return;
							}
							if (res.isSuccess()) {
								Myapp.showToast("评论成功！");
								// The comment count is incremented from its displayed text, which
								// showfriendsInfo set from the list size or "0".
								int ping_count = Integer
										.parseInt(tv_ping_count.getText()
												.toString());
								tv_ping_count.setText((ping_count + 1) + "");
								Comment tempComment = new Comment();
								tempComment.setAddtime(System.currentTimeMillis()
										/ 1000 + "");
								// The raw typed text is stored, not the converted form used in the
								// URL, so the list shows what the user entered.
								tempComment.setContent(comment);
								tempComment.setLogourl(Myapp.getUserInfoResponse
										.getData().getLogourl());
								tempComment.setPhoto(Myapp.getUserInfoResponse
										.getData().getLogourl());
								tempComment.setNickname(Myapp.getUserInfoResponse
										.getData().getNickname());
								// Both branches end with the comment appended; the null case first
								// installs a new empty list on the post.
								if (Myapp.tempGetShareData.getComment() == null) {
									List<Comment> templist = new ArrayList<Comment>();
									Myapp.tempGetShareData.setComment(templist);
									Myapp.tempGetShareData.getComment().add(
											tempComment);
								} else {
									Myapp.tempGetShareData.getComment().add(
											tempComment);
								}
								// Rebuilding the adapter is what makes the new comment visible.
								showDiscussInfo();
							} else {
								Myapp.showToast("评论失败了，请检查网络重试！");
							}

						} else {
							Myapp.showToast("评论失败了，请检查网络重试！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("评论失败了，请检查网络重试！");
					}
				});
		mQueue.add(request);
	}

	// 转发接口
	private void ZhuanFa(GetShareData getShareData, String desc,
			String position) {
		// Only the position goes through gb2312ToUtf8; desc is appended as given, and the timeline
		// entry passes an empty string.
		String localName = Utils.gb2312ToUtf8(position);
		String url = Constant.baseUrl + Constant.Zhuanfa + "?code=" + Myapp.code + "&id="
				+ getShareData.getId() + "&desc=" + desc + "&position="
				+ localName;
		StringRequest zhuanfareRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response zhuanfaRes;
							try {
								zhuanfaRes = Myapp.gson
										.fromJson(
												response,
												cn.dradedex.runlake.bean.Response.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("转发失败，请检查网络！");
								return;
							}
							// Success needs isSuccess and status 1. Only the TextView is
							// incremented, while the post's zhuanfa value is left as it was,
							// unlike the SHARE_COMPLETE path in myHandler.
							if (zhuanfaRes.isSuccess()
									&& zhuanfaRes.getStatus() == 1) {
								Myapp.showToast("转发成功！");
								int zhuanfa_count = Integer
										.parseInt(tv_share_count.getText()
												.toString());
								tv_share_count
										.setText((zhuanfa_count + 1) + "");
							} else {
								Myapp.showToast("转发失败，请检查网络！");
							}
						} else {
							Myapp.showToast("转发失败了，请检查网络！");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("转发失败，请检查网络！");
					}
				});
		mQueue.add(zhuanfareRequest);
	}

	protected void imageBrower(int position, ArrayList<String> urls) {
		// Opens ImagePagerActivity with the URL list and the starting index under its own extra
		// keys.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		startActivity(intent);
	}

	/**
	 * Shows the show_zhuanfadialog layout in an untitled Dialog; both of its buttons only dismiss
	 * it.
	 */
	private void ShowDeleteDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.show_zhuanfadialog, null);
		Button canclebtn = (Button) view.findViewById(R.id.btn_cancel);
		Button surebtn = (Button) view.findViewById(R.id.btn_sure);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		canclebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		surebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// ==============分享相关===============================
	private void showSharePop() {
		// Acts as a toggle. The first call builds the popup and wires its buttons, and each call
		// after that hides it if it is showing or shows it at the bottom of parent.
		if (sharePop == null) {
			sharePop = new MyCustomPopUpWindow(context, parent);
			final View view = View.inflate(context, R.layout.share_road, null);
			sharePop.setContentView(view);
			// Not focusable, so the popup does not take key events such as Back away from the
			// activity.
			sharePop.setFocusable(false);
			view.findViewById(R.id.ll_share_road_timeline).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_road_wechat).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_road_sina).setOnClickListener(
					clickListener);
			view.findViewById(R.id.ll_share_road_qq).setOnClickListener(
					clickListener);
			view.findViewById(R.id.btn_share_cancel).setOnClickListener(
					clickListener);
		}
		if (sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			sharePop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Each branch first calls showSharePop, which closes the popup that is showing. The timeline
	 * entry reposts inside the app through ZhuanFa with an empty description and
	 * Myapp.locationName. The other three open the ShareSDK dialog for a single platform.
	 */
	public class MyAdapterClickListenr implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_share_road_timeline:
				showSharePop();
				ZhuanFa(Myapp.tempGetShareData, "", Myapp.locationName);
				break;
			case R.id.ll_share_road_wechat:
				showSharePop();
				showShare(Wechat.NAME, getShareData);
				break;
			case R.id.ll_share_road_sina:
				showSharePop();
				showShare(SinaWeibo.NAME, getShareData);
				break;
			case R.id.ll_share_road_qq:
				showSharePop();
				showShare(QQ.NAME, getShareData);
				break;
			case R.id.btn_share_cancel:
				showSharePop();
				break;
			}
		}
	}

	/**
	 * These callbacks only post a code to myHandler and never touch views, so the toasts and
	 * counter updates run on the main thread whichever thread calls them.
	 */
	private class SharePlatformListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {

			Myapp.e("test share", "tab3 share error");
			myHandler.sendEmptyMessage(SHARE_FAILED);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			Myapp.e("test share", "tab3 share compete");
			myHandler.sendEmptyMessage(SHARE_COMPLETE);
		}

		@Override
		public void onCancel(Platform platform, int action) {

			Myapp.e("test share", "tab3 share cancel");
			myHandler.sendEmptyMessage(SHARE_CANCEL);
		}

	}

	/***************************************************************
	 * 调用ShareSDK执行分享
	 * 
	 * @param platformToShare
	 *            指定直接分享平台名称
	 * @param getShareData
	 *            要分享的内容
	 */
	private void showShare(String platformToShare, GetShareData getShareData) {
		// Sets a fixed title, logo image and target URL. The platform, when one is given, opens
		// that platform directly, and the customize callback supplies the post content, the app
		// URL and the picture URLs.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("约跑南北湖,一起约跑吧!");
		 oks.setImageUrl(Constant.app_logo_rul);
		 oks.setSilent(false);
		oks.setDialogMode();
		oks.setUrl(Constant.app_target_url);
		oks.setCallback(new SharePlatformListener());
		oks.disableSSOWhenAuthorize();
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		// Split the same way as in showAdapter, but an empty pic gives null instead of an array.
		String[] image_urls = TextUtils.isEmpty(getShareData.getPic()) ? null : getShareData.getPic().split(",");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeRunAndCamera(
				getShareData.getContent(),
				Constant.app_url,
				image_urls));
		oks.show(context);

	}

}
