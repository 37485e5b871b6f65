/*
 * Shows a paged feed of shared posts, fetched with Volley, parsed with Gson into GetShareInfo and
 * collected in allList, which the list adapter reads directly. The first load and pull-down
 * refresh both request page 1 and replace the list. Load-more requests localpage and appends.
 * Every page that returns data bumps localpage, so it names the next page to fetch. A tapped row
 * is handed to Tab3DiscussActivity through the static Myapp.tempGetShareData before that activity
 * starts.
 */
package cn.dradedex.runlake.fragment;

import cn.dradedex.runlake.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.AboutMe;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.RunAndCrema1;
import cn.dradedex.runlake.Tab3DiscussActivity;
import cn.dradedex.runlake.adapter.SquareListViewAdapter2;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetShareData;
import cn.dradedex.runlake.bean.GetShareInfo;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.util.ItemEntity;
import cn.dradedex.runlake.util.OnRefreshListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Tab3Fragment extends Fragment implements OnRefreshListener {

	private View parent;
	private Context context;

	private RefreshListView listview;
	private ArrayList<ItemEntity> itemEntities;
	private RequestQueue mQueue;
	private GetShareInfo shareInfo;
	/**
	 * Only pull-down refresh sets this; it stays true until the response or error arrives, and
	 * item clicks are ignored meanwhile.
	 */
	private boolean isRefresh = false;// 是否是刷新操作
	private List<GetShareData> allList = new ArrayList<GetShareData>();

	private SquareListViewAdapter2 adapter2;
	/**
	 * Next server page to request; it advances only when a response carries non-null data.
	 */
	private int localpage = 1;// 服务器页
	private int pagesize = 20;

	private ImageView btn_oboutme;
	private TextView tv_aboutme;
	private Button btn_haspublish;
	private boolean isstate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		parent = inflater.inflate(R.layout.tab3_fragment, container, false);
		mQueue = Volley.newRequestQueue(context);
		init();
		isstate = false;

		tv_aboutme.setVisibility(View.GONE);

		// Page 1 goes through the replace-and-hide-header branch of the response handler.
		getshared(Myapp.code, localpage, pagesize);
		listview.setOnRefreshListener(this);
		// 设置点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition,
					long id) {
				if (!isRefresh) {
					// With 5 items, a click at list position 7 gives 6, which is clamped down to
					// index 4.
					int position = clickedPosition - 1;// 列表带有头部视图,数据下标为position - 1
					if (position >= allList.size()) {
						position = allList.size() - 1;
					}
					if (position < 0) {
						position = 0;
					}
					Myapp.tempGetShareData = allList.get(position);
					Intent intent = new Intent(getActivity(),
							Tab3DiscussActivity.class);
					startActivity(intent);
				}
			}
		});
		return parent;
	}

	private void init() {
		listview = (RefreshListView) parent.findViewById(R.id.lv_mylistview);
		btn_oboutme = (ImageView) parent.findViewById(R.id.btn_oboutme);
		tv_aboutme = (TextView) parent.findViewById(R.id.tv_aboutme);

		btn_haspublish = (Button) parent.findViewById(R.id.btn_haspublish);
		btn_haspublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RunAndCrema1.class);
				startActivity(intent);
			}
		});
		btn_oboutme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent()
						.setClass(context, AboutMe.class));
				isstate = false;
			}
		});
		// The adapter is given allList itself, so appending to that list and calling
		// notifyDataSetChanged is enough to show new rows.
		adapter2 = new SquareListViewAdapter2(context, parent, allList);
		listview.setAdapter(adapter2);
	}

	/**
	 * 获取发表的动态
	 */
	private void getshared(String code, final int page, int pagesize) {
		// The query uses Myapp.code rather than the code argument; page 2 with pagesize 20 ends
		// the URL with "&page=2&pagesize=20".
		String url = Constant.baseUrl + Constant.getShare + "?" + "code="
				+ Myapp.code + "&page=" + page + "&pagesize=" + pagesize;
		StringRequest inforequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Cleared before parsing, so clicks work again even when parsing fails or
						// the server returns no data.
						isRefresh = false;
						Myapp.e("tab3", "\u7011\u5e03\u6d41" + response);
						if (!TextUtils.isEmpty(response)) {
							try {
								shareInfo = Myapp.gson.fromJson(response,
										GetShareInfo.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("访问服务器失败,请检查网络并重试..");
								// Page 1 requests come from the first load or pull-down, which
								// show the header view; later pages show the footer, so the
								// matching one is hidden.
								if (page == 1) {
									listview.hideHeaderView();
								} else
									listview.hideFooterView();
								return;
							}
							if (shareInfo.getData() != null) {
								// On page 1, the list is cleared and refilled, and a fresh adapter
								// is set on it.
								if (page == 1) {
									listview.hideHeaderView();
									localpage++;
									allList.clear();
									allList.addAll(shareInfo.getData());
									adapter2 = new SquareListViewAdapter2(
											context, parent, allList);
									listview.setAdapter(adapter2);
								} else {
									listview.hideFooterView();
									localpage++;
									allList.addAll(shareInfo.getData());
									adapter2.notifyDataSetChanged();
								}
								// Holds only the page just received, not the whole accumulated
								// list.
								Myapp.sharedata = shareInfo.getData();
							} else {
								// localpage is not advanced here, so the next load-more asks for
								// the same page again.
								Myapp.showToast("" + shareInfo.getMessage());
								if (page == 1) {
									listview.hideHeaderView();
								} else
									listview.hideFooterView();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request leaves localpage and allList as they were, so a retry
						// repeats the same page.
						isRefresh = false;
						if (page == 1) {
							listview.hideHeaderView();
						} else
							listview.hideFooterView();
						Myapp.showToast("访问服务器失败,请检查网络并重试..");
					}
				});
		mQueue.add(inforequest);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onDownPullRefresh() {
		isRefresh = true;
		// Restarting at 1 makes the response replace allList instead of appending to it.
		localpage = 1;
		getshared(Myapp.code, localpage, pagesize);
	}

	/**
	 * 加载刷新
	 */
	@Override
	public void onLoadingMore() {
		// Unlike pull-down, this does not set isRefresh, so rows stay clickable while the next
		// page loads.
		getshared(Myapp.code, localpage, pagesize);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// Redraws rows in case allList or the items changed while another screen was showing.
		adapter2.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page-tracking span that onResume opened under the same name.
		MobclickAgent.onPageEnd("MainScreen");
	}

}
