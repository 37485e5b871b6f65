/*
 * Shows incoming friend requests as list rows with an avatar, a nickname and either an accept
 * button or a result label. An item's state decides which one is shown: an empty state means the
 * request is still open and shows the button, while any text hides it and shows the label. Tapping
 * accept sends a GET request through this adapter's Volley queue with the app's code, status "2"
 * and the item id. On a successful reply the item's state is filled in and the list is redrawn, so
 * that row switches to the result label. Every other outcome only shows a toast.
 */
package cn.dradedex.runlake.adapter;

import cn.dradedex.runlake.application.Constant;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.AddFriendItem;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAskAdapter extends BaseAdapter {

	/**
	 * Held by reference from the caller. A null list counts as empty in getCount, so the list view
	 * never asks for a row.
	 */
	private List<AddFriendItem> list;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only describes the row being bound at that moment.
	 * Click handlers capture the item, not this field.
	 */
	private ViewHolder viewHolder;
	/**
	 * One queue per adapter instance. Replies come back on the main thread, so they can safely
	 * change items and notify the adapter.
	 */
	private RequestQueue friendAdapterReqest;

	public FriendAskAdapter(Context context, List<AddFriendItem> list) {
		this.context = context;
		this.list = list;
		friendAdapterReqest = Volley.newRequestQueue(context);

		// One set of options is shared by every row. The same boy_logo drawable covers loading, an
		// empty URI and a failed load, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.boy_logo)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.boy_logo)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.boy_logo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(false)
				// 设置图片在下载前是否重置，复位
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
	}

	/**
	 * Assigned in the constructor even though it is declared below it. Java permits this because
	 * it is an instance field.
	 */
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AddFriendItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up the child views only when there is no recycled row. The holder is
		// stored in the view's tag so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.add__friends_want_item, null);
			viewHolder.iv_friends_item_logo = (ImageView) convertView
					.findViewById(R.id.iv_friends_item_logo);
			viewHolder.tv_friends_item_name = (TextView) convertView
					.findViewById(R.id.tv_friends_item_name);
			viewHolder.tv_friends_item_say = (TextView) convertView
					.findViewById(R.id.tv_friends_item_say);
			viewHolder.tv_addfriend_ok = (TextView) convertView
					.findViewById(R.id.tv_addfriend_ok);
			viewHolder.tv_addfriend_no = (TextView) convertView
					.findViewById(R.id.tv_addfriend_no);
			viewHolder.tv_addfriend_result = (TextView) convertView
					.findViewById(R.id.tv_addfriend_result);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it. Each bind captures the item currently
		// at this position, not the one a recycled view showed before.
		final AddFriendItem item = getItem(position);
		// 1.加载图片
		String uri = item.getPhoto();
		ImageLoader.getInstance().displayImage(uri,
				viewHolder.iv_friends_item_logo, options);
		// 2.加载姓名
		viewHolder.tv_friends_item_name.setText(item.getNickname());
		// 4.根据是否同意,来控制ok和no
		if (TextUtils.isEmpty(item.getState())) {
			// A null or empty state means the request is unanswered. Only visibility changes here;
			// the label's text is not set in this method.
			viewHolder.tv_addfriend_ok.setVisibility(View.VISIBLE);

			viewHolder.tv_addfriend_result.setVisibility(View.GONE);
		} else {
			viewHolder.tv_addfriend_ok.setVisibility(View.GONE);

			viewHolder.tv_addfriend_result.setVisibility(View.VISIBLE);
		}
		// A fresh listener is attached on every bind, replacing the one left by the previous item
		// shown in this recycled view.
		viewHolder.tv_addfriend_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 同意前往好友请求
				okOrNo2net("2", item);
			}
		});

		return convertView;
	}

	private void okOrNo2net(String status, final AddFriendItem item) {
		// Example: with id 42 the request ends in "?code=<Myapp.code>&status=2&id=42", appended to
		// baseUrl + agreeFidUrl.
		String url = Constant.baseUrl + Constant.agreeFidUrl + "?code="
				+ Myapp.code + "&status=" + status + "&id=" + item.getId();
		// The constructor that takes only a URL makes a GET request.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 网络请求返回
						Myapp.e("friendaskadapter", "好友请求结果:" + response);
						// An empty reply ends the callback silently: no toast appears and the item
						// is unchanged.
						if (!TextUtils.isEmpty(response)) {
							cn.dradedex.runlake.bean.Response responseFromJson = Utils.fromJson2Response(response);
							// A null result means the reply could not be turned into a Response.
							if (responseFromJson != null) {
								if (responseFromJson.isSuccess()) {
									// A non-empty state makes the next getView hide the accept
									// button. notifyDataSetChanged triggers that rebind.
									item.setState("已同意");
									Myapp.showToast(responseFromJson
											.getMessage());
									notifyDataSetChanged();

								} else {
									// The server refused the request; its message is shown and the
									// item keeps its empty state, so the button stays.
									Myapp.showToast(responseFromJson
											.getMessage());
								}
							} else {
								Myapp.showToast("获取数据失败..");
							}
						}

					}

				}, new Response.ErrorListener() {

					// A network or HTTP failure leaves the item unchanged, so the user can tap
					// again.
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络请求失败
						Myapp.showToast("连接服务器失败,请重试..");
					}
				});
		// The request runs asynchronously. Two quick taps queue two requests.
		friendAdapterReqest.add(stringRequest);

	}

	/**
	 * Caches one row's child views. The say and no views are looked up but are not bound in
	 * getView.
	 */
	public class ViewHolder {
		public ImageView iv_friends_item_logo;
		public TextView tv_friends_item_name;
		public TextView tv_friends_item_say;
		public TextView tv_addfriend_ok;
		public TextView tv_addfriend_no;
		public TextView tv_addfriend_result;

	}

}
