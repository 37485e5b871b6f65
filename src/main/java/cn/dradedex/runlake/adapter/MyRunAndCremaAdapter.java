/*
 * Binds the user's own share posts (GetMyShareData) to list rows, showing author, text, time, a
 * picture grid, and like, comment and forward counts with unread badges. Row buttons send delete,
 * like, comment and forward requests through one Volley queue. On success, each request changes
 * the in-memory item and calls notifyDataSetChanged, so getView redraws the counts without
 * reloading. Sharing goes through a toggling popup: the share button first stores the row's item
 * in Myapp.tempGetMyShareData, which the popup listener and the result handler read later.
 * ShareSDK results come back through SharePlatformListener as SHARE_* codes posted to myHandler,
 * which shows toasts and bumps the forward count.
 */
package cn.dradedex.runlake.adapter;

import cn.dradedex.runlake.application.Constant;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dradedex.runlake.ImagePagerActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.application.ShareContentCustomizeRunAndCamera;
import cn.dradedex.runlake.bean.Comment;
import cn.dradedex.runlake.bean.GetMyShareData;
import cn.dradedex.runlake.bean.Zan;
import cn.dradedex.runlake.customview.MyCustomPopUpWindow;
import cn.dradedex.runlake.customview.NoScrollGridView;
import cn.dradedex.runlake.customview.RoundImageViewByXfermode;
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

/**
*@description:我的跑会和拉拉队的适配器，显示我跑过的跑会信息 通用
*/
public class MyRunAndCremaAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and popups, create the Volley queue, show dialogs and start the image
	 * viewer activity.
	 */
	private Context context;
	/**
	 * One queue is created per adapter in the constructor, and all four network actions add their
	 * requests to it.
	 */
	private RequestQueue mQueue;
	/**
	 * Holds the most recently opened comment popup; each tap on a comment icon replaces it, and
	 * the send button dismisses whatever this field holds.
	 */
	private PopupWindow pop;
	private Dialog dialog;
	/**
	 * Anchor for the share popup; this is separate from the ViewGroup parent that getView
	 * receives.
	 */
	private View parent;
	/**
	 * The caller's list is stored by reference, so the removal in DeleteItem also shrinks the
	 * caller's list.
	 */
	private List<GetMyShareData> items;
	
	
    /**
     * A single instance serves all five share-popup buttons and dispatches on the clicked view's
     * id.
     */
    private MyAdapterClickListenr clickListener=new MyAdapterClickListenr();// 分享监听器
	public MyRunAndCremaAdapter(Context context,View parent,List<GetMyShareData> items) {
		this.context = context;
		this.parent=parent;
		mQueue = Volley.newRequestQueue(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public GetMyShareData getItem(int position) {
		// Click listeners call this with the row position captured at bind time.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The same launcher drawable is shown while loading and on failure; RGB_565 uses 2 bytes per
	 * pixel instead of the 4 of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			   
			   .showImageOnLoading(R.drawable.ic_launcher)          //设置图片在下载期间显示的图片
			   .showImageOnFail(R.drawable.ic_launcher)	//设置图片加载/解码过程中错误时候显示的图片
			   .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
			   .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
			   .bitmapConfig(Bitmap.Config.RGB_565)       // 设置图片的解码类型//
			   .build();                                   //构建完成
	
	/**
	 * Message codes that SharePlatformListener sends and myHandler switches on.
	 */
	public static final int SHARE_CANCEL = 1;// 分享取消
	public static final int SHARE_FAILED = 2;// 分享失败
	public static final int SHARE_COMPLETE = 3;  // 分享完成
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_CANCEL:
				Myapp.showToast("分享取消");
				break;
			case SHARE_FAILED:
				Myapp.showToast("分享失败");
				break;
			case SHARE_COMPLETE:
				Myapp.showToast("分享成功");
				// Reads the forward count of the item the share button last stored, not of any
				// visible row; a null or empty count counts as 0, so "7" becomes "8" and ""
				// becomes "1".
				int zhuanfa_num=0;
				if(!TextUtils.isEmpty(Myapp.tempGetMyShareData.getZhuanfa()))
				{
					zhuanfa_num=Integer.valueOf(Myapp.tempGetMyShareData.getZhuanfa());
				}
				zhuanfa_num++;
				Myapp.tempGetMyShareData.setZhuanfa(zhuanfa_num+"");
				notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 *@description:自定义ViewHolder
	 * */
	class ViewHolder {
		 RoundImageViewByXfermode iv_pic;// 用户头像
		 TextView tv_name,tv_days,how_instance,tv_introduce,tv_time;// 用户姓名、天数、位置、内容、时间
		 NoScrollGridView gridview;// 九宫格图片布局
		 ImageView iv_tab_delete,iv_zan,iv_ping,iv_share;
		 TextView tv_zan,tv_zan_add,tv_ping,tv_ping_add,tv_share,tv_share_add;
		
	}
	/**
	 * Reassigned on every getView call; the click listeners capture position rather than this
	 * holder.
	 */
	ViewHolder holder = null;

	/**
	 *@description:  getview
	 * @param position 第*个item
	 * @param convertView 复用的item视图
	 * @param parent 父布局
	 * @return 生成的view
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up children only when the list offers no recycled view; otherwise it
		// reuses the holder stored by setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tab3_item_with_delete, null);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.iv_pic = (RoundImageViewByXfermode) convertView
					.findViewById(R.id.iv_friends_item_logo);  // 用户头像显示
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_friends_item_name);// 用户用户名显示
			holder.tv_days = (TextView) convertView
					.findViewById(R.id.tv_friends_item_days);// 跑的第*天显示
			holder.how_instance = (TextView) convertView
					.findViewById(R.id.tv_friends_item_distance);// 位置显示
			holder.iv_tab_delete = (ImageView) convertView
					.findViewById(R.id.iv_tab_delete);// 删除一条跑圈信息
			holder.tv_introduce = (TextView) convertView
					.findViewById(R.id.tv_introduce);// 内容介绍显示
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			
			holder.iv_zan=(ImageView) convertView.findViewById(R.id.iv_zan);
			holder.iv_ping=(ImageView) convertView.findViewById(R.id.iv_ping);
			holder.iv_share=(ImageView) convertView.findViewById(R.id.iv_share);
			holder.tv_zan=(TextView) convertView.findViewById(R.id.tv_zan_count);
			holder.tv_zan_add=(TextView) convertView.findViewById(R.id.tv_zan_add);
			holder.tv_ping=(TextView) convertView.findViewById(R.id.tv_ping_count);
			holder.tv_ping_add=(TextView) convertView.findViewById(R.id.tv_ping_add);
			holder.tv_share=(TextView) convertView.findViewById(R.id.tv_share_count);
			holder.tv_share_add=(TextView) convertView.findViewById(R.id.tv_share_add);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	
	
   // Every field below is set again on each bind, because a recycled view still shows the values
   // of its previous row.
   final	GetMyShareData itemEntity = items.get(position);
   
   String data=Utils.getStandardDate(itemEntity.getAddtime());
		holder.tv_name.setText(itemEntity.getNickname());
		holder.tv_introduce.setText(itemEntity.getContent());
		holder.how_instance.setText(itemEntity.getPosition());
		holder.tv_time.setText(data);
		// The avatar URL is loaded asynchronously with the options above, so a recycled row shows
		// the placeholder until the new image arrives.
		ImageLoader.getInstance().displayImage(itemEntity.getPhoto(), holder.iv_pic,options);
		
			// The pic field holds picture URLs separated by commas; a null or empty value skips to
			// the else branch and hides the grid.
			String newpic = itemEntity.getPic();// 返回的是图片的连接，是用逗号分割的，然后存放到字符数组里面去
			
			if(!TextUtils.isEmpty(newpic))
			{
		final ArrayList<String> image_urls_list = new ArrayList<String>();// 直接将字符串直接添加到列表上去
		// String.split drops trailing empty strings, so "a,b," gives 2 URLs and "," gives 0, which
		// reaches the size-0 branch below.
		String[] image_urls = newpic.split(",");

		for (int i = 0; i < image_urls.length; i++) {
			image_urls_list.add(image_urls[i]);
		}

		// Column count follows the picture count: 1 gives one column 300 px wide, 2 or 4 give two
		// columns (2x1, 2x2), and 3 or 5 and above give three columns, so 5 URLs fill two rows of
		// three.
		if (image_urls_list.size() == 0) {
			Myapp.e("adapter", "没有图片");

			Myapp.e("murunandcameraadapter", "当前position:"+position+"图片字段数量为0,应该不显示gridview");
			holder.gridview.setVisibility(View.GONE);
		} else if (image_urls_list.size() == 1) {

			holder.gridview.setVisibility(View.VISIBLE);
			Myapp.e("murunandcameraadapter", "当前position:"+position+"图片字段数量为1,应该显示gridview");
			holder.gridview.setNumColumns(1);
			holder.gridview.setColumnWidth(300);
			holder.gridview.setAdapter(new ScrollGridViewAdapter1(context,
					image_urls_list));
			
		}else if(image_urls_list.size() ==2 || image_urls_list.size() ==4){
			holder.gridview.setVisibility(View.VISIBLE);
			Myapp.e("murunandcameraadapter", "当前position:"+position+"图片字段数量为2或者4,应该显示gridview");
			holder.gridview.setNumColumns(2);
			holder.gridview.setAdapter(new ScrollGridViewAdapter1(context,
					image_urls_list));
			
		}else if(image_urls_list.size() ==3 || image_urls_list.size() >4){
			holder.gridview.setVisibility(View.VISIBLE);
			Myapp.e("murunandcameraadapter", "当前position:"+position+"图片字段数量为3或者大于4,应该显示gridview");
			holder.gridview.setNumColumns(3);
			holder.gridview.setAdapter(new ScrollGridViewAdapter1(context,
					image_urls_list));
			
		}
		// The position argument here is the tapped picture's index and shadows the row position;
		// the whole URL list goes to the viewer so it can page through every picture.
		holder.gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, image_urls_list);
			}
		});
			}else{
				Myapp.e("murunandcameraadapter", "当前position:"+position+"图片字段为空,应该不显示gridview");
				holder.gridview.setVisibility(View.GONE);
			}
			
			
			
		
		
			
			// The like count is the size of the zan list, and a null list shows "0".
			if(itemEntity.getZan()==null)
			{
				holder.tv_zan.setText("0");
			}else{
			holder.tv_zan.setText(itemEntity.getZan().size()+"");
			
			// Integer.valueOf needs a decimal string and throws NumberFormatException otherwise; a
			// count above 0 shows the badge with the raw string, and 0, negative or empty hides
			// it.
			String strzannoread=itemEntity.getZan_noread();
			if(!TextUtils.isEmpty(strzannoread))
			{
				int intzannoread=Integer.valueOf(strzannoread);
				if(intzannoread>0)
				{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的赞的数量大于0,应该显示红色标记");
					holder.tv_zan_add.setVisibility(View.VISIBLE);
					holder.tv_zan_add.setText(strzannoread);
				}else{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的赞的数量不大于0,应该不显示红色标记");
					holder.tv_zan_add.setVisibility(View.GONE);
				}
			}else{
				Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的赞的数量字段为空,应该不显示红色标记");
				holder.tv_zan_add.setVisibility(View.GONE);
			}
			}
			
			// Comments follow the same rules as likes: the count is the list size, the badge
			// appears only when comment_noread is greater than 0, and a null list shows "0".
			if(itemEntity.getComment()==null)
			{
				holder.tv_ping.setText("0");
			}else{
			holder.tv_ping.setText(itemEntity.getComment().size()+"");
			String strcommentnoread=itemEntity.getComment_noread();
			if(!TextUtils.isEmpty(strcommentnoread))
			{
				int intcommentnoread=Integer.valueOf(strcommentnoread);
				if(intcommentnoread>0)
				{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的评论的数量字段大于0,应该显示红色标记");
					holder.tv_ping_add.setVisibility(View.VISIBLE);
					holder.tv_ping_add.setText(strcommentnoread);
				}else{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的评论的数量字段不大于0,应该不显示红色标记");
					holder.tv_ping_add.setVisibility(View.GONE);
				}
			}else{
				
				Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的评论的数量字段为空,应该不显示红色标记");
				holder.tv_ping_add.setVisibility(View.GONE);
			}
			}
			// The forward count is shown as the raw string from the item, and TextView shows null
			// as empty text.
			holder.tv_share.setText(itemEntity.getZhuanfa());
			
			// The forward badge uses the same parse-and-compare rule as the like and comment
			// badges.
			String strzhufanoread=itemEntity.getZhuanfa_noread();
			if(!TextUtils.isEmpty(strzhufanoread))
			{
				int intzhuafanoread=Integer.valueOf(strzhufanoread);
				if(intzhuafanoread>0)
				{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的转发的数量字段大于0,应该显示红色标记");
					holder.tv_share_add.setVisibility(View.VISIBLE);
					holder.tv_share_add.setText(strzhufanoread);
				}else{
					Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的转发的数量字段小于等于0,应该不显示红色标记");	
					holder.tv_share_add.setVisibility(View.GONE);
					
				}
			}else{
				Myapp.e("murunandcameraadapter", "当前position:"+position+"未读的转发的数量字段为空,应该不显示红色标记");
				holder.tv_share_add.setVisibility(View.GONE);
				
			}
		
		   // Listeners are set again on every bind so that a recycled view acts on its current
		   // position, not on the row it last showed.
		   holder.iv_tab_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The position captured here is the index that DeleteItem removes once the server
				// confirms.
				DeleteItem(getItem(position),position);
				
			}
		});
		   
		   holder.iv_zan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DianZan(getItem(position));
			}
		});
		  holder
		.iv_ping.setOnClickListener(new OnClickListener() {
																   
																   @Override
																   public void onClick(View v) {
																	   showCommentpop(v,position);
																   }
		 });
		  holder
				.iv_share.setOnClickListener(new OnClickListener() {
																		   
						@Override
						public void onClick(View v) {
							// The item must be stored before the popup opens, because
							// MyAdapterClickListenr and myHandler read Myapp.tempGetMyShareData
							// and receive no position.
							Myapp.tempGetMyShareData=getItem(position);
							showSharePop();
	}
} );

		return convertView;
	}
	
	/**
	 *@description: 删除一条跑圈信息，由于删除的接口是通用的，所以只要传递一条跑圈的数据即可，不用再传递其它的数据
	 * @param getShareData--当前的数据
	 * @param position--当前数据在列表中的位置
	 */
	private void DeleteItem(GetMyShareData getShareData,final int position)
	{
		// The delete endpoint needs only the login code and the share id.
		String url=Constant.baseUrl + Constant.DeleteItem + "?code="+Myapp.code+"&"+"shareid="+getShareData.getId();
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			   if(!TextUtils.isEmpty(response))
			   {
				   cn.dradedex.runlake.bean.Response zanreResponse;
				   try{
					   // A body that Gson cannot parse ends with a failure toast; an empty body
					   // has its own toast, and a network error goes to the ErrorListener.
					   zanreResponse=Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
				   }catch(JsonSyntaxException e){
					   Myapp.showToast("删除失败，请检查网络重试！");
					   return;
				   }
				   // Deletion counts as done only when isSuccess is true and status equals 1.
				   if(zanreResponse.isSuccess()&&zanreResponse.getStatus()==1)
				   {
					   Myapp.showToast("删除成功！");
					   // Removes by the index captured at bind time; deleting index 2 of 5 rows
					   // leaves 4, and the former index 3 moves to 2 on redraw.
					   items.remove(position);
					   notifyDataSetChanged();
				   }else{
					   Myapp.showToast("删除失败");
				   }
			   }else{
				   Myapp.showToast("删除失败了,结果为空！");
			   }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
		        Myapp.showToast("删除失败，请检查网络重试！");
		        
			}
		});
		mQueue.add(request);
	}
	
	/**
	 *@description:点击赞的效果，前台要保证有一条对应的点赞，任何时候一个相同的用户对某个打卡页面只能点一个赞
	 * @param getShareData--被点赞的数据
	 */
	private void DianZan(final GetMyShareData getShareData)
	{
		// Likes a post by id. On success it appends a local Zan, so the count shown by getView
		// rises by one without reloading.
		String url=Constant.baseUrl + Constant.DianZan + "?code="+Myapp.code+"&"+"id="+getShareData.getId();
		StringRequest dianzanRequest=new StringRequest(url, new Response.Listener<String>() {
           @Override
		public void onResponse(String response) {
        	   
        	   if(!TextUtils.isEmpty(response))
			   {
				   cn.dradedex.runlake.bean.Response zanreResponse;
				   try{
					   zanreResponse=Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
				   }catch(JsonSyntaxException e){
					   Myapp.showToast("点赞失败，请检查网络重试！");
					   return;
				   }
				   // Success needs isSuccess and status 1; status -4 gets its own toast saying the
				   // post is already liked, and no local Zan is added.
				   if(zanreResponse.isSuccess()&&zanreResponse.getStatus()==1)
				   {
					   Myapp.showToast("点赞成功！");
					   Zan tempZan=new Zan();
					   // The local timestamp is whole seconds since the epoch, written as a
					   // string.
					   tempZan.setAddtime(System.currentTimeMillis()/1000+"");
					   // Photo and logourl both take the current user's logourl from
					   // Myapp.getUserInfoResponse.
					   tempZan.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
					   tempZan.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
					   tempZan.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
					   // A null zan list is created with the new like as its only entry, so the
					   // row then shows "1".
					   if(getShareData.getZan()==null)
					   {
						   List<Zan> list=new ArrayList<Zan>();
						   list.add(tempZan);
						   getShareData.setZan(list);
					   }else{
						   getShareData.getZan().add(tempZan);  
					   }
					   notifyDataSetChanged();
				   }else if(zanreResponse.getStatus()==-4){
					   Myapp.showToast("你已经赞过了，无需重复点赞");
				   }else{
					   Myapp.showToast("点赞失败");
				   }
			   }else{
				   Myapp.showToast("点赞失败了，请检查网络重试！");
			   }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Myapp.showToast("点赞失败，请检查网络重试！");
			}
		});
	   mQueue.add(dianzanRequest);
	}
	
	/**
	 *@description:发表评论，成功后在本地添加一条评论
	 * @param getShareData--被评论的数据
	 * @param comment--评论内容
	 */
  private void Comment(final GetMyShareData getShareData,final String comment)
  {
	  // The converted text goes into the URL, while the local Comment below keeps the text as the
	  // user typed it.
	  String commentResult=Utils.gb2312ToUtf8(comment);
	  String url=Constant.baseUrl + Constant.Comment + "?code="+Myapp.code+"&"+"id="+getShareData.getId()+"&"+"comment="+commentResult;
	  StringRequest request=new StringRequest(url, new Response.Listener<String>() {
		  @Override
		public void onResponse(String response) {
			  if(!TextUtils.isEmpty(response))
			   {
				   cn.dradedex.runlake.bean.Response  res;
				   try{
					   res=Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
				   }catch(JsonSyntaxException e){
					   Myapp.showToast("评论失败了，请检查网络重试！");
					   return;
				   }
				   // Only isSuccess is checked here, not status; on failure the server's message
				   // is shown.
				   if(res.isSuccess())
				   {
					   Myapp.showToast("评论成功！");
					   Comment tempComment=new Comment();
					   tempComment.setAddtime(System.currentTimeMillis()/1000+"");
					   tempComment.setContent(comment);
					   tempComment.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
					   tempComment.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
					   tempComment.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
					
					   // Creates the comment list when null and then adds the new entry, so the
					   // row's comment count becomes 1.
					   if(getShareData.getComment()==null)
					   {
						   List<Comment> templist=new ArrayList<Comment>();
						   getShareData.setComment(templist);
						   getShareData.getComment().add(tempComment);
						   
					   }else{
						   getShareData.getComment().add(tempComment);
					   }
					   notifyDataSetChanged();
				   }else{
					   Myapp.showToast(res.getMessage());
				   }
			   }else{
				   Myapp.showToast("评论失败了，请检查网络重试！");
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

  
  /** 转发一条分享，成功后转发数加1 */
  private void ZhuanFa(final GetMyShareData getShareData,String desc,String position)
  {
	  // Only position passes through Utils.gb2312ToUtf8; desc is appended to the URL as given.
	  String location=Utils.gb2312ToUtf8(position);
	  String url=Constant.baseUrl + Constant.Zhuanfa + "?code="+Myapp.code+"&"+"id="+getShareData.getId()+"&"+"desc="+desc+"&"+"position="+location;
	  StringRequest zhuanfareRequest=new StringRequest(url, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			if(!TextUtils.isEmpty(response))
			   {
				   cn.dradedex.runlake.bean.Response  zhuanfaRes;
				   try{
					   zhuanfaRes=Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
				   }catch(JsonSyntaxException e){
					   Myapp.showToast("转发失败，请检查网络！");
					   return;
				   }
				   if(zhuanfaRes.isSuccess())
				   {
					   Myapp.showToast("转发成功！");
					   // Same increment as myHandler, applied to the item passed in: a null or
					   // empty count gives 1, and "3" gives 4.
					   int zhuanfa_num=0;
					   if(!TextUtils.isEmpty(getShareData.getZhuanfa()))
					   {
						   zhuanfa_num=Integer.valueOf(getShareData.getZhuanfa());
					   }
					   zhuanfa_num++;
					   getShareData.setZhuanfa(zhuanfa_num+"");
					   notifyDataSetChanged();
				   }else{
					   Myapp.showToast("转发失败,"+zhuanfaRes.getMessage());
				   }
			   }else{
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
  
  
  /** 获取评论 */
  private void showCommentpop(View v,final int position) {
      // Inflates a new popup on every call rather than reusing the previous one.
      View view = LayoutInflater.from(context).inflate(
              R.layout.discussdialog, null);

      Button btn_sended = (Button) view.findViewById(R.id.btn_sended);

      final EditText my_edits = (EditText) view
              .findViewById(R.id.my_edits);

      pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);

      // PopupWindow handles outside touches and the back key only when it has a background
      // drawable, so this lets setOutsideTouchable close it.
      pop.setBackgroundDrawable(new BitmapDrawable());
      pop.setOutsideTouchable(true);
      // Focusable so the EditText can take focus and open the soft keyboard.
      pop.setFocusable(true);
      
      // ADJUST_RESIZE makes the keyboard resize the popup instead of covering the input row.
      pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      
      // Shown at the bottom of the window that contains the tapped comment icon.
      pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

      btn_sended.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
            	  // The text is read when Send is tapped, and the item comes from the position
            	  // captured when the popup opened.
            	  Comment(items.get(position), my_edits.getText().toString());
                      pop.dismiss();
              }
      });
}
  
  /**
   * Shows a confirmation dialog; confirming forwards the item at position with a fixed desc and
   * the current location name.
   */
  private void ShowShareDialog(final int position)
  {
	  View view = LayoutInflater.from(context).inflate(
	              R.layout.show_zhuanfadialog, null);

	      Button canclebtn = (Button) view.findViewById(R.id.btn_cancel);

	      Button surebtn = (Button) view
	              .findViewById(R.id.btn_sure);

		
		// A new dialog is built on each call and kept in the field so that both button listeners
		// can dismiss it.
		dialog = new Dialog(context);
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
				ZhuanFa(getItem(position), "nanbeihu", Myapp.locationName);
				 dialog.dismiss();
			}
		});
		
		
	  
  }
  
  
  /**
   * Opens ImagePagerActivity with the post's picture URLs and the index of the tapped picture as
   * the start page.
   */
  protected void imageBrower(int position,
          ArrayList<String> urls2) {
      Intent intent = new Intent(context, ImagePagerActivity.class);
      intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls2);
      intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
      context.startActivity(intent);
     
  }
	
  /**
	 *@description: 分享item的点击事件
	 */
public  class MyAdapterClickListenr implements OnClickListener {
	/**
	 * Each case first calls showSharePop, which closes the popup because it is showing, and then
	 * performs its action on Myapp.tempGetMyShareData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share_road_timeline:
			showSharePop();
		// The timeline choice forwards on the server with an empty desc instead of opening
		// ShareSDK.
		ZhuanFa(Myapp.tempGetMyShareData,"", Myapp.locationName);
			break;
		// The WeChat, Sina and QQ entries each open a ShareSDK share aimed at that platform.
		case R.id.ll_share_road_wechat:// 微信好友分享
			showSharePop();
			// 分享到微信
			showShare(Wechat.NAME, Myapp.tempGetMyShareData);
			break;
		case R.id.ll_share_road_sina:
			showSharePop();
			showShare(SinaWeibo.NAME, Myapp.tempGetMyShareData);
			break;
		case R.id.ll_share_road_qq:
			showSharePop();
			// 分享qq
			showShare(QQ.NAME, Myapp.tempGetMyShareData);
			
			break;
		// Cancel only toggles the popup closed.
		case R.id.btn_share_cancel:
			showSharePop();
			break;
		}
	}

}
	
	
	/**
	 *@description: 点击分享按钮时显示pop
	 */

    public MyCustomPopUpWindow sharePop;
    
	/**
	 * The popup and its five listeners are created once, on the first call; every call after that
	 * toggles it between shown and dismissed.
	 */
	@SuppressWarnings("deprecation")
	private void showSharePop() {
		
		// The lazy check keeps listeners from being attached again on later toggles.
		if (sharePop == null) {
			sharePop = new MyCustomPopUpWindow(context, parent);
			View view = View.inflate(context, R.layout.share_road, null);
			sharePop.setContentView(view);
			sharePop.setFocusable(false);
			view.findViewById(R.id.ll_share_road_timeline).setOnClickListener(
					clickListener);// 点击朋友圈
			view.findViewById(R.id.ll_share_road_wechat).setOnClickListener(
					clickListener);// 点击微信
			view.findViewById(R.id.ll_share_road_sina)
					.setOnClickListener(clickListener);// 点击新浪
			view.findViewById(R.id.ll_share_road_qq).setOnClickListener(
					clickListener);// 点击qq
			
			view.findViewById(R.id.btn_share_cancel).setOnClickListener(
					clickListener);// 点击取消关闭分享对话框
		}
		// This toggle also lets MyAdapterClickListenr close the popup by calling the same method.
		if (sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			sharePop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 *@description: 点击分享按钮时的逻辑
	 * @param  platform--分享的平台
	 * @param getShareData--分享的数据
	 */
	private void showShare(String platform, GetMyShareData getShareData) {
		// The title, logo and link are fixed; the text and pictures come from the item through
		// ShareContentCustomizeRunAndCamera, and the result goes to SharePlatformListener.
		final OnekeyShare oks = new OnekeyShare();
		// 分享的标题、内容、图片
		oks.setTitle("约跑南北湖,一起约跑吧!");
		oks.setSilent(false);
		oks.setDialogMode();	
		oks.setImageUrl(Constant.app_logo_rul);
		oks.setUrl(Constant.app_target_url);
		// 点击分享按钮操作
		oks.setCallback(new SharePlatformListener());
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// A null platform leaves the target unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// An empty pic field passes null, so the share callback gets no image list; otherwise it
		// gets the comma-split URLs.
		String[] image_urls = TextUtils.isEmpty(getShareData.getPic()) ? null : getShareData.getPic().split(",");
		
		// 内容定制//
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeRunAndCamera(getShareData.getContent(),Constant.app_url,image_urls));
		// 启动分享
		oks.show(context);
	}
	
	
	
	/**
	 * Turns each ShareSDK outcome into a SHARE_* message, so myHandler does the toast and the
	 * forward-count update on its own looper.
	 */
	private class SharePlatformListener implements PlatformActionListener {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			
			Myapp.e("test share", "tab3 share error");
			myHandler.sendEmptyMessage(SHARE_FAILED);
		}
		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			
			Myapp.e("test share", "tab3 share compete");
			myHandler.sendEmptyMessage(SHARE_COMPLETE);
		}
		@Override
		public void onCancel(Platform arg0, int arg1) {
			
			Myapp.e("test share", "tab3 share cancel");
			myHandler.sendEmptyMessage(SHARE_CANCEL);
		}
	}

	
}
