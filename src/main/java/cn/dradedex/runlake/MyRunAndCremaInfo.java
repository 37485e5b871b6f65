/*
 * Shows the detail screen for one shared post held in the static Myapp.tempGetMyShareData: author,
 * text, time, position, picture grid, liker avatars, comment list and the like, comment and
 * forward counts. onCreate closes the screen at once when no post is set; otherwise it builds the
 * Volley queue, binds views in init, then fills each section from that post. The like, comment,
 * forward and delete actions each send a GET request built from Constant.baseUrl, an endpoint name
 * and Myapp.code. On success they change the same shared post object and the count TextViews in
 * place, then redraw the affected section. Sharing goes through a bottom popup that either
 * forwards in-app or opens OnekeyShare, whose outcome reaches the UI through myHandler.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.MyInfoHeadGridViewADapter;
import cn.dradedex.runlake.adapter.MyRunAndCremaDiscussAdapter;
import cn.dradedex.runlake.adapter.ScrollGridViewAdapter1;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.application.ShareContentCustomizeRunAndCamera;
import cn.dradedex.runlake.bean.Comment;
import cn.dradedex.runlake.bean.GetMyShareData;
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

public class MyRunAndCremaInfo extends BaseActivity implements OnClickListener
{
	/**
	 * Root layout used as the parent and anchor of the share popup.
	 */
	private LinearLayout ll1;
	private NoScrollGridView image_gridView;
	private NoScrollGridView head_gridView;
	private ScrollGridViewAdapter1 image_Adapter;
	private ArrayList<ItemEntity> itemEntities;// 图片数据源
	private int i;
	private ImageView iv_goback; // 返回主界面
	// 点赞 评论 转发
	private ImageView iv_zan;
	private ImageView iv_ping;
	private ImageView iv_share;
	private ImageView iv_tab_delete;
	/**
	 * The three count views are read back with Integer.parseInt when a like, comment or forward
	 * succeeds, so their text must stay a plain decimal number.
	 */
	private TextView tv_zan_count;
	private TextView tv_ping_count;
	private TextView tv_share_count;
	// 详细资料项目
	private RoundImageViewByXfermode iv_friends_item_logo;
	private TextView tv_friends_item_name;
	private TextView tv_introduce;
	private TextView tv_time;
	private TextView tv_friends_item_distance;
	private TextView tv_titel;// 个人微博标题
	// 评论的数据源
	private ListViewForScrollView discuss_list;
	/**
	 * Same list object as the post's comment list, so comments appended to the post show up when
	 * the adapter is rebuilt.
	 */
	List<Comment> mData;
	private MyRunAndCremaDiscussAdapter myRunAndCremaDiscussAdapter;// 适配器
	private RequestQueue mQueue; // 网络访问
	/**
	 * Built on the first share tap and kept; each later call to showSharePop toggles it between
	 * shown and dismissed.
	 */
	public MyCustomPopUpWindow sharePop;
	private Context context;
	/**
	 * Kept as a field so the button listeners in ShowDeleteDialog can dismiss the dialog they
	 * belong to.
	 */
	private Dialog dialog;
	private MyInfoHeadGridViewADapter headAdapter; // 自定义类适配器，有头像自动加载
	private TextView tv_more_show;// 显示更多内容
	// 初始化图片加载对象Imageloader
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)// 图片解码配置
			.build();// 构建完成
	/**
	 * One instance serves all five buttons of the share popup, telling them apart by view id.
	 */
	private MyAdapterClickListenr clickListener = new MyAdapterClickListenr();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.my_runandcamera_info);// 引用XML文件
		// Every later step reads the shared post, so with none set the screen closes before any
		// view is bound.
		if (Myapp.tempGetMyShareData == null)
		{
			finish();
			return;
		}
		mQueue = Volley.newRequestQueue(this);
		// init has to run first because each show method below writes into the views it binds.
		init();
		showAdapter();
		showfriendsInfo();
		showDiscussInfo();
		showZanFriendsHeadPic();
	}

	/**
	 * @description 显示详细信息列表
	 */
	private void showfriendsInfo()
	{
		if (Myapp.tempGetMyShareData != null)
		{

			tv_friends_item_name.setText(Myapp.tempGetMyShareData.getNickname());
			tv_introduce.setText(Myapp.tempGetMyShareData.getContent());
			tv_titel.setText(Myapp.tempGetMyShareData.getNickname());
			String data = Utils.getStandardDate(Myapp.tempGetMyShareData.getAddtime());
			tv_time.setText(data);
			tv_friends_item_distance.setText(Myapp.tempGetMyShareData.getPosition());
			ImageLoader.getInstance().displayImage(Myapp.tempGetMyShareData.getPhoto(), iv_friends_item_logo, options);
			// One variable is reused: it first holds the like count, then the comment count; a
			// null list shows "0" instead.
			int ping_count = 0;
			if (Myapp.tempGetMyShareData.getZan() != null)
			{
				ping_count = Myapp.tempGetMyShareData.getZan().size();
				tv_zan_count.setText("" + ping_count);
			}
			else
			{
				tv_zan_count.setText("0");
			}
			if (Myapp.tempGetMyShareData.getComment() != null)
			{
				ping_count = Myapp.tempGetMyShareData.getComment().size();
				tv_ping_count.setText("" + ping_count);
			}
			else
			{
				tv_ping_count.setText("0");
			}
			// The forward count arrives as a string, so null or empty is shown as "0".
			tv_share_count.setText(TextUtils.isEmpty(Myapp.tempGetMyShareData.getZhuanfa()) ? "0" : Myapp.tempGetMyShareData.getZhuanfa());

		}
	}

	private void showAdapter()
	{
		// Declared final so the item click listener below can capture it for the image pager.
		final ArrayList<String> image_urls_list;
		if (Myapp.tempGetMyShareData != null)
		{
			String newpic = Myapp.tempGetMyShareData.getPic();
			if (!TextUtils.isEmpty(newpic))
			{
				// The post's pic field is a comma-separated URL list, e.g. "a.jpg,b.jpg,c.jpg"
				// gives three entries; a lone "," splits to an empty array because Java drops
				// trailing empty strings, which is what the size 0 branch catches.
				String image_urls[] = newpic.split(",");
				image_urls_list = new ArrayList<String>();
				for (int i = 0; i < image_urls.length; i++)
				{
					image_urls_list.add(image_urls[i]);
				}

			}
			else
			{
				image_gridView.setVisibility(View.GONE);
				return;
			}
			Log.i("Tab3DiscussActivity", "" + image_urls_list);
			// Column count follows the picture count: 1 gives a single 350-wide column, 2 or 4
			// give two columns (a 2x2 block for four), 3 or five and more give three columns.
			if (image_urls_list.size() == 0)
			{
				image_gridView.setVisibility(View.GONE);
			}
			else if (image_urls_list.size() == 1)
			{
				image_gridView.setNumColumns(1);
				image_gridView.setColumnWidth(350);
				image_gridView.setAdapter(new ScrollGridViewAdapter1(MyRunAndCremaInfo.this, image_urls_list));
			}
			else if (image_urls_list.size() == 2 || image_urls_list.size() == 4)
			{
				image_gridView.setNumColumns(2);
				image_gridView.setAdapter(new ScrollGridViewAdapter1(MyRunAndCremaInfo.this, image_urls_list));
			}
			else if (image_urls_list.size() == 3 || image_urls_list.size() > 4)
			{
				image_gridView.setNumColumns(3);
				image_gridView.setAdapter(new ScrollGridViewAdapter1(MyRunAndCremaInfo.this, image_urls_list));
			}

			// A tap opens the full-screen pager at the tapped index with the whole URL list.
			image_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					imageBrower(position, image_urls_list);
				}
			});
		}
	}

	/**
	 * @description 初始化控件
	 */
	private void init()
	{
		// Kept so showSharePop and showShare can use the activity as their context.
		context = this;
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		image_gridView = (NoScrollGridView) findViewById(R.id.gridview);
		head_gridView = (NoScrollGridView) findViewById(R.id.head_gridview);
		discuss_list = (ListViewForScrollView) findViewById(R.id.my_pinglunlist);
		iv_friends_item_logo = (RoundImageViewByXfermode) findViewById(R.id.iv_friends_item_logo);
		tv_friends_item_name = (TextView) findViewById(R.id.tv_friends_item_name);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_friends_item_distance = (TextView) findViewById(R.id.tv_friends_item_distance);
		tv_titel = (TextView) findViewById(R.id.tv_titel);
		tv_more_show = (TextView) findViewById(R.id.tv_more_show);

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);

		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_ping = (ImageView) findViewById(R.id.iv_ping);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
		tv_ping_count = (TextView) findViewById(R.id.tv_ping_count);
		tv_share_count = (TextView) findViewById(R.id.tv_share_count);
		iv_tab_delete = (ImageView) findViewById(R.id.iv_tab_delete);

		iv_zan.setOnClickListener(this);
		iv_ping.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_tab_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_tab_delete:
			// The delete request goes out straight away; only a successful reply closes this
			// screen.
			DeleteItem(Myapp.tempGetMyShareData, 0);
			break;
		case R.id.iv_zan:
			DianZan(Myapp.tempGetMyShareData);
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
	 * Builds a fresh adapter on each call, which is how Comment redraws the list after adding an
	 * entry; a null comment list hides the list entirely.
	 */
	private void showDiscussInfo()
	{
		mData = Myapp.tempGetMyShareData.getComment();

		if (mData != null)
		{
			discuss_list.setVisibility(View.VISIBLE);
			myRunAndCremaDiscussAdapter = new MyRunAndCremaDiscussAdapter(MyRunAndCremaInfo.this, mData);
			discuss_list.setAdapter(myRunAndCremaDiscussAdapter);
		}
		else
		{
			discuss_list.setVisibility(View.GONE);
		}

	}

	/**
	 * 点赞列表显示头像
	 */
	private void showZanFriendsHeadPic()
	{
		// With six or more likes only the first six avatars are shown in a fixed six-column row
		// and the "more" label appears; with fewer the grid is sized to hug the avatars.
		if (Myapp.tempGetMyShareData.getZan() == null)
		{
			head_gridView.setVisibility(View.GONE);
		}
		else if (Myapp.tempGetMyShareData.getZan().size() >= 6)
		{
			// subList returns a view onto the post's like list rather than a separate list.
			List<Zan> image_urls_list = Myapp.tempGetMyShareData.getZan().subList(0, 6);
			head_gridView.setColumnWidth(200);
			head_gridView.setNumColumns(6);
			headAdapter = new MyInfoHeadGridViewADapter(MyRunAndCremaInfo.this, image_urls_list);
			head_gridView.setAdapter(headAdapter);
			tv_more_show.setVisibility(View.VISIBLE);
		}
		else
		{
			headAdapter = new MyInfoHeadGridViewADapter(MyRunAndCremaInfo.this, Myapp.tempGetMyShareData.getZan());
			head_gridView.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) head_gridView.getLayoutParams();
			// Each avatar gets 32dp, e.g. three likes give a grid 96dp wide after conversion to
			// pixels; the height of 30 is in raw pixels.
			int realwidth = Utils.Dp2Px(this, 32);
			linearParams2.width = headAdapter.getCount() * (realwidth);
			linearParams2.height = 30;
			head_gridView.setLayoutParams(linearParams2);
			// One column per avatar keeps all of them in a single row.
			head_gridView.setNumColumns(headAdapter.getCount()); // 重点
			tv_more_show.setVisibility(View.GONE);
			head_gridView.setAdapter(headAdapter);

		}
	}

	private void showpopDiscuss()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.discussdialog, null);
		Button btn_sended = (Button) view.findViewById(R.id.btn_sended);
		final EditText my_edits = (EditText) view.findViewById(R.id.my_edits);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Giving the popup a background is what lets an outside touch dismiss it along with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		// Focusable so the EditText can take keyboard input; SOFT_INPUT_ADJUST_RESIZE then keeps
		// the input row above the keyboard.
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		// iv_zan is only the anchor that supplies the window; Gravity.BOTTOM places the popup at
		// the bottom of that window.
		pop.showAtLocation(iv_zan, Gravity.BOTTOM, 0, 0);
		btn_sended.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 添加一个评论
				Comment(Myapp.tempGetMyShareData, my_edits.getText().toString());
				// The popup closes as soon as the request is queued; the server's answer is
				// reported later by toast.
				pop.dismiss();
			}
		});
	}

	/**
	 * Confirm/cancel dialog whose confirm button forwards the shared post with the fixed
	 * description "nanbeihu" and the current Myapp.locationName.
	 */
	private void ShowDeleteDialog()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.show_zhuanfadialog, null);
		Button canclebtn = (Button) view.findViewById(R.id.btn_cancel);
		Button surebtn = (Button) view.findViewById(R.id.btn_sure);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		canclebtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		surebtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ZhuanFa(Myapp.tempGetMyShareData, "nanbeihu", Myapp.locationName);
				dialog.dismiss();
			}
		});

	}

	/**
	 * @description 点赞
	 */
	private void DianZan(final GetMyShareData getShareData)
	{
		// The user code and post id travel as query parameters of a plain GET.
		String url = Constant.baseUrl + Constant.DianZan + "?code=" + Myapp.code + "&id=" + getShareData.getId();
		StringRequest request = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// An empty body is treated as a failure, the same as a network error.
				if (!TextUtils.isEmpty(response))
				{
					cn.dradedex.runlake.bean.Response zanreResponse;
					try
					{
						zanreResponse = Myapp.gson.fromJson(response,
								cn.dradedex.runlake.bean.Response.class);
					}
					catch (JsonSyntaxException e)
					{
						Myapp.showToast("点赞失败，请检查网络重试！");
						return;
					}
					// A like counts only when the success flag is set and status is 1; status -4
					// is reported as an already-given like.
					if (zanreResponse.isSuccess() && zanreResponse.getStatus() == 1)
					{
						Myapp.showToast("点赞成功！");
						// A local Zan is built from the logged-in user's profile so the avatar row
						// updates without reloading the post; addtime is in seconds since the
						// epoch.
						Zan tempZan = new Zan();
						tempZan.setAddtime("" + (System.currentTimeMillis() / 1000));
						tempZan.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
						tempZan.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
						tempZan.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
						// Creates the like list when the post had none, so the next
						// showZanFriendsHeadPic leaves the null branch.
						if (getShareData.getZan() == null)
						{
							List<Zan> list = new ArrayList<Zan>();
							list.add(tempZan);
							getShareData.setZan(list);
						}
						else
						{
							getShareData.getZan().add(tempZan);
						}
						// 刷新点赞信息
						String zan_count = tv_zan_count.getText().toString();
						// The displayed count is bumped by one instead of recounting the list.
						int i = Integer.parseInt(zan_count);

						tv_zan_count.setText("" + (i + 1));
						showZanFriendsHeadPic();
					}
					else if (zanreResponse.getStatus() == -4)
					{
						Myapp.showToast("你已经赞过了，无需重复点赞");
					}
					else
					{
						Myapp.showToast("点赞失败");
					}
				}
				else
				{
					Myapp.showToast("点赞失败了，请检查网络重试！");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Myapp.showToast("点赞失败，请检查网络重试！");
			}
		});
		mQueue.add(request);
	}

	/**
	 * 评论
	 * 
	 * @param getShareData
	 * @param comment
	 */
	private void Comment(final GetMyShareData getShareData, final String comment)
	{
		// 评论结果处理
		String commentResult = Utils.gb2312ToUtf8(comment);
		// The comment passes through Utils.gb2312ToUtf8 and is then appended to the query string
		// as it comes back.
		String url = Constant.baseUrl + Constant.Comment + "?code=" + Myapp.code + "&id=" + getShareData.getId()
				+ "&comment=" + commentResult;
		StringRequest request = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					cn.dradedex.runlake.bean.Response res;
					try
					{
						res = Myapp.gson.fromJson(response,
								cn.dradedex.runlake.bean.Response.class);
					}
					catch (JsonSyntaxException e)
					{
						Myapp.showToast("评论失败，请检查网络重试！");
						return;
					}
					// Unlike a like, only the success flag is checked here; on failure the
					// server's own message is shown.
					if (res.isSuccess())
					{
						Myapp.showToast("评论成功！");
						// Local copy of the new comment, built from the user's profile, so it
						// appears in the list without a reload.
						Comment tempComment = new Comment();
						tempComment.setAddtime("" + (System.currentTimeMillis() / 1000));
						tempComment.setContent(comment);
						tempComment.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
						tempComment.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
						tempComment.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
						// With no comment list yet, a new one is attached to the post before the
						// add, so showDiscussInfo then makes the list visible.
						if (getShareData.getComment() == null)
						{
							List<Comment> templist = new ArrayList<Comment>();
							getShareData.setComment(templist);
							getShareData.getComment().add(tempComment);
						}
						else
						{
							getShareData.getComment().add(tempComment);
						}
						int ping_count = Integer.parseInt(tv_ping_count.getText().toString());
						tv_ping_count.setText("" + (ping_count + 1));

						showDiscussInfo();

					}
					else
					{
						Myapp.showToast(res.getMessage());
					}
				}
				else
				{
					Myapp.showToast("评论失败了，请检查网络重试！");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Myapp.showToast("评论失败，请检查网络重试！");
			}
		});
		mQueue.add(request);
	}

	/**
	 * 转发
	 */
	private void ZhuanFa(final GetMyShareData getShareData, String desc, String position)
	{
		// Only position goes through gb2312ToUtf8; desc is appended to the URL unchanged.
		String positionResult = Utils.gb2312ToUtf8(position);

		String url = Constant.baseUrl + Constant.Zhuanfa + "?code=" + Myapp.code + "&id=" + getShareData.getId()
				+ "&desc=" + desc + "&position=" + positionResult;
		StringRequest zhuanfareRequest = new StringRequest(url, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					cn.dradedex.runlake.bean.Response zhuanfaRes;
					try
					{
						zhuanfaRes = Myapp.gson.fromJson(response,
								cn.dradedex.runlake.bean.Response.class);
					}
					catch (JsonSyntaxException e)
					{
						Myapp.showToast("转发失败，请检查网络！");
						return;
					}
					if (zhuanfaRes.isSuccess())
					{
						int zhuanfa_num;
						Myapp.showToast("转发成功！");
						// The stored forward count is parsed, increased and written back as a
						// string, e.g. "4" becomes "5" and null or empty becomes "1".
						if (!TextUtils.isEmpty(getShareData.getZhuanfa()))
						{
							zhuanfa_num = Integer.valueOf(getShareData.getZhuanfa());
						}
						else
						{
							zhuanfa_num = 0;
						}
						zhuanfa_num++;
						getShareData.setZhuanfa("" + zhuanfa_num);
						// 刷新Shareinfo信息
						int zhuanfa_count = Integer.parseInt(tv_share_count.getText().toString());
						tv_share_count.setText("" + (zhuanfa_count + 1));
					}
					else
					{
						Myapp.showToast("转发失败," + zhuanfaRes.getMessage());
					}
				}
				else
				{
					Myapp.showToast("转发失败了，请检查网络！");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Myapp.showToast("转发失败，请检查网络！");
			}
		});
		mQueue.add(zhuanfareRequest);
	}

	/**
	 * @description 图片预览
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2)
	{

		// Hands the pager the whole URL list plus the tapped index so it opens on that picture.
		Intent intent = new Intent(MyRunAndCremaInfo.this, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls2);

		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		startActivity(intent);

	}

	/* 分享弹窗实例 */
	private void showSharePop()
	{
		// The popup and its five listeners are set up once; later calls only show or hide it.
		if (sharePop == null)
		{
			sharePop = new MyCustomPopUpWindow(context, ll1);
			View view = View.inflate(context, R.layout.share_road, null);
			sharePop.setContentView(view);
			// Left unfocusable, unlike the comment popup, since it holds no text input.
			sharePop.setFocusable(false);
			view.findViewById(R.id.ll_share_road_timeline).setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_road_wechat).setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_road_sina).setOnClickListener(clickListener);
			view.findViewById(R.id.ll_share_road_qq).setOnClickListener(clickListener);
			view.findViewById(R.id.btn_share_cancel).setOnClickListener(clickListener);
		}
		// Because this is a toggle, each share option calls it again first to close the popup.
		if (sharePop.isShowing())
		{
			sharePop.dismiss();
		}
		else
		{
			sharePop.showAtLocation(ll1, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * @description 点击监听事件
	 */
	public class MyAdapterClickListenr implements OnClickListener
	{

		/**
		 * Every option first calls showSharePop while the popup is showing, which dismisses it;
		 * the timeline option then forwards in-app with an empty description, while WeChat, Sina
		 * Weibo and QQ open OnekeyShare for that platform.
		 */
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_share_road_timeline:
				showSharePop();
				ZhuanFa(Myapp.tempGetMyShareData, "", Myapp.locationName);
				break;
			case R.id.ll_share_road_wechat:
				showSharePop();
				showShare(Wechat.NAME, Myapp.tempGetMyShareData);
				break;

			case R.id.ll_share_road_sina:

				showSharePop();
				showShare(SinaWeibo.NAME, Myapp.tempGetMyShareData);
				break;
			case R.id.ll_share_road_qq:

				showSharePop();
				showShare(QQ.NAME, Myapp.tempGetMyShareData);
				break;
			case R.id.btn_share_cancel:
				showSharePop(); // 关闭
				break;

			default:
				break;
			}
		}

	}

	/**
	 * ShareSDK outcome listener that touches no views itself; it only posts a message code to
	 * myHandler.
	 */
	private class SharePlatformListener implements PlatformActionListener
	{
		@Override
		public void onError(Platform platform, int arg1, Throwable arg2)
		{
			Myapp.e("test share", "tab3 share error");
			myHandler.sendEmptyMessage(SHARE_FAILED);
		}

		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2)
		{
			Myapp.e("test share", "tab3 share compete");
			myHandler.sendEmptyMessage(SHARE_COMPLETE);
		}

		@Override
		public void onCancel(Platform platform, int arg1)
		{
			Myapp.e("test share", "tab3 share cancel");
			myHandler.sendEmptyMessage(SHARE_CANCEL);
		}
	}

	/**
	 * Message codes sent by SharePlatformListener and switched on in myHandler.
	 */
	public static final int SHARE_CANCEL = 1;
	public static final int SHARE_FAILED = 2;
	public static final int SHARE_COMPLETE = 3;
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's Looper and handleMessage may update views.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case SHARE_CANCEL:
				Myapp.showToast("分享取消");
				break;
			case SHARE_FAILED:
				Myapp.showToast("分享失败");
				break;
			// A completed share raises both the stored forward count and the displayed count, the
			// same way a successful in-app forward does.
			case SHARE_COMPLETE:
				Myapp.showToast("分享成功");
				int zhuanfa_num;
				if (!TextUtils.isEmpty(Myapp.tempGetMyShareData.getZhuanfa()))
				{
					zhuanfa_num = Integer.valueOf(Myapp.tempGetMyShareData.getZhuanfa());
				}
				else
				{
					zhuanfa_num = 0;
				}
				zhuanfa_num++;
				Myapp.tempGetMyShareData.setZhuanfa("" + zhuanfa_num);

				int zhuanfa_count = Integer.parseInt(tv_share_count.getText().toString());
				tv_share_count.setText("" + (zhuanfa_count + 1));
				break;
			}
		}
	};

	/**
	 * shareSDK常规分享
	 * 
	 * @param platformName
	 *            微信 微信朋友圈 新浪微博 QQ
	 * @param getShareData
	 *            传入使用
	 */
	private void showShare(String platformName, GetMyShareData getShareData)
	{
		// Configures a OnekeyShare run: fixed title, app logo image, target URL, dialog mode and
		// the listener that reports the outcome.
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle("约跑南北湖,一起约跑吧!");
		oks.setSilent(false);
		oks.setDialogMode();
		oks.setImageUrl(Constant.app_logo_rul);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(Constant.app_target_url);

		oks.setCallback(new SharePlatformListener());
		oks.disableSSOWhenAuthorize();

		// Every caller in this screen passes a platform name, so the share goes straight to that
		// platform.
		if (platformName != null)
		{
			oks.setPlatform(platformName);
		}
		String[] image_urls;
		// The post's comma-separated pictures become an array, or null when pic is empty, and go
		// with the content and Constant.app_url to the customize callback.
		image_urls = TextUtils.isEmpty(getShareData.getPic()) ? null : getShareData.getPic().split(",");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeRunAndCamera(getShareData.getContent(),
				Constant.app_url,
				image_urls));

		oks.show(context);
	}

	/**
	 * 删除活动列表
	 * 
	 * @param getShareData
	 */
	private void DeleteItem(final GetMyShareData getShareData, int position)
	{
		// The post id is sent as shareid here, not id as in the other requests.
		String url = Constant.baseUrl + Constant.DeleteItem + "?code=" + Myapp.code + "&shareid="
				+ getShareData.getId();
		StringRequest request = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					cn.dradedex.runlake.bean.Response zanreResponse;
					try
					{
						zanreResponse = Myapp.gson.fromJson(response,
								cn.dradedex.runlake.bean.Response.class);
					}
					catch (JsonSyntaxException e)
					{
						Myapp.showToast("删除失败，请检查网络重试！");
						return;
					}
					// Success needs both the flag and status 1; it raises the static
					// MyRunAndCrema.isShouldRefresh flag and closes this screen.
					if (zanreResponse.isSuccess() && zanreResponse.getStatus() == 1)
					{
						Myapp.showToast("删除成功！");
						MyRunAndCrema.isShouldRefresh = true;
						finish();
					}
					else
					{
						Myapp.showToast("删除失败");
					}
				}
				else
				{
					Myapp.showToast("删除失败了,结果为空！");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Myapp.showToast("删除失败，请检查网络重试！");
			}
		});
		mQueue.add(request);
	}
}
