/*
 * Shows another user's shared run-and-photo posts, titled with that user's nickname. actionStart
 * passes nickname and uid as extras; onCreate reads them in initView, wires clicks in initEvent,
 * then initData fetches the posts once with Volley and binds them through SquareListViewAdapter2.
 * Tapping a post stores it in Myapp.tempGetShareData and opens Tab3DiscussActivity.
 * Pull-to-refresh and load-more fetch nothing: each waits two seconds and then closes the header
 * or footer.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.SquareListViewAdapter2;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetShareInfo;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.util.OnRefreshListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

public class OtherPeopleRunAndCameraActivity extends BaseActivity implements
		OnRefreshListener {
	private ImageView iv_goback;
	private TextView tv_centertitle;
	private RequestQueue otherpeopleRequestQueue;
	private LinearLayout ll_otherrunandcamera;
	private Context context;
	private String uid;
	private String username;
	private SquareListViewAdapter2 listviewAdapter;
	private GetShareInfo shareInfo;
	private RefreshListView lv_mylistview;
	private ProgressDialog loadingDialog;

	/**
	 * The extra keys "nickname" and "uid" must match the ones initView reads.
	 */
	public static void actionStart(Context context, String username, String uid) {
		Intent intent = new Intent(context, OtherPeopleRunAndCameraActivity.class);
		intent.putExtra("nickname", username);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_runandcrema);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		getPeopleRunAndCamera(uid);
	}

	private void initView() {
		// Read first because the title uses username and the fetch in initData uses uid.
		uid = getIntent().getStringExtra("uid");
		username = getIntent().getStringExtra("nickname");
		context = this;
		otherpeopleRequestQueue = Volley.newRequestQueue(context);
		ll_otherrunandcamera = (LinearLayout) this
				.findViewById(R.id.ll_otherrunandcamera);
		iv_goback = (ImageView) this.findViewById(R.id.iv_goback);
		tv_centertitle = (TextView) this.findViewById(R.id.tv_centertitle);
		lv_mylistview = (RefreshListView) this.findViewById(R.id.lv_mylistview);
		//添加listview的刷新接口
		lv_mylistview.setOnRefreshListener(this);
		tv_centertitle.setText(username);
	}

	private void initEvent() {
		iv_goback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		lv_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图,数据下标为position - 1
				int index = position - 1;
				// Clamped so that any tap picks a real post: with 5 posts, position 0 gives index
				// -1 and becomes 0, and position 6 gives index 5 and becomes 4.
				if (index >= shareInfo.getData().size()) {
					index = shareInfo.getData().size() - 1;
				}
				if (index < 0) {
					index = 0;
				}
				// The intent carries no extras, so the chosen post travels only through this
				// static field.
				Myapp.tempGetShareData = shareInfo.getData().get(
						index);

				Intent intent = new Intent(OtherPeopleRunAndCameraActivity.this,
						Tab3DiscussActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getPeopleRunAndCamera(String uid) {
		showLoadingDialog();
		// Requests uid's shares, authenticated by the current user's code.
		final String url = Constant.baseUrl + Constant.getOtherShareUrl + "?code="
				+ Myapp.code + "&other_uid=" + uid;
		StringRequest getpeopleinfo = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dissLoadingDialog();
						Myapp.e("otherpeoplerunandcamera", "获取指定id好友的边跑边拍:" + response);

						if (!TextUtils.isEmpty(response)) {
							// 解析json数据
							try {
								// Malformed JSON shows the failure toast and returns, leaving any
								// earlier list in place.
								shareInfo = Myapp.gson.fromJson(response,
										GetShareInfo.class);
							} catch (JsonSyntaxException e) {
								Myapp.showToast("获取服务器数据失败,请检查并重试..");
								return;
							}
							// A null data field shows the server's message; a null parse result is
							// only logged.
							if (shareInfo != null) {
								if (shareInfo.getData() != null) {
									listviewAdapter = new SquareListViewAdapter2(context,
											ll_otherrunandcamera,
											shareInfo.getData());
									lv_mylistview.setAdapter(listviewAdapter);
								} else {
									Myapp.showToast("访问失败了" + shareInfo.getMessage());
								}
							} else {
								Myapp.e("otherpeoplerunandcamera", "gson转换的过程中发生了错误,请检查数据");
							}
						} else {
							Myapp.showToast("没有获取到任何内容..");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissLoadingDialog();
						Myapp.showToast("获取服务器数据失败,请检查并重试..");
					}
				});
		otherpeopleRequestQueue.add(getpeopleinfo);

	}
	private void showLoadingDialog(){
		// Built once and reused; dissLoadingDialog does nothing when no dialog exists or it is
		// already hidden.
		if(loadingDialog==null){
			loadingDialog=new ProgressDialog(context);
			loadingDialog.setMessage("正在加载..");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		loadingDialog.show();
	}
	private void dissLoadingDialog(){
		if(loadingDialog!=null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	public void onDownPullRefresh() {
		// Reloads nothing: it sleeps two seconds off the main thread, then hides the header on the
		// main thread in onPostExecute.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				return null;
			}

			protected void onPostExecute(Void result) {
				lv_mylistview.hideHeaderView();
			}
		}.execute();
	}

	public void onLoadingMore() {
		// Same two-second wait, after which it hides the footer and always reports that there is
		// no more data.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				return null;
			}

			protected void onPostExecute(Void result) {
				lv_mylistview.hideFooterView();
				Myapp.showToast("没有更多数据了..");
			}
		}.execute();
	}

}
