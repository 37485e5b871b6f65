/*
 * Shows the user's own shares in a pull-to-refresh list, loaded page by page from the server with
 * Volley and held in the static list Tab4Fragment.mysharedata, which other screens also read. On
 * start it reuses that list if it already exists, or else fetches page 1. A pull-down reloads page
 * 1 and replaces the list, while load-more appends the page in localpage and moves it forward.
 * Tapping an item copies it into Myapp.tempGetMyShareData and Myapp.myRunAndCameraPosition, clears
 * its unread counters locally and on the server, then opens MyRunAndCremaInfo. The static flag
 * isShouldRefresh lets other code ask for a page-1 reload on the next resume.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dradedex.runlake.adapter.MyRunAndCremaAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetMyShareData;
import cn.dradedex.runlake.bean.GetMyShareInfo;
import cn.dradedex.runlake.customview.RefreshListView;
import cn.dradedex.runlake.fragment.Tab4Fragment;
import cn.dradedex.runlake.util.ItemEntity;
import cn.dradedex.runlake.util.OnRefreshListener;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class MyRunAndCrema extends BaseActivity implements OnRefreshListener,OnClickListener{

	private ImageView iv_goback;
	private Context context;
	private RefreshListView listview;
	/**
	 * True while a pull-down reload is waiting for its reply. Item taps are ignored during that
	 * time, and the page-1 success or error callback sets it back to false.
	 */
	private boolean isRefresh = false;
	private String uid;
	private ArrayList<ItemEntity> itemEntities;
	private MyRunAndCremaAdapter adapter;
	private LinearLayout ll_parent;
	private RequestQueue mQueue;
	private Button btn_publish;
	/**
	 * Static so that code outside this activity can set it. onResume then reloads page 1, and any
	 * server reply to getshared clears it again.
	 */
	public static boolean isShouldRefresh = false;
	private int pagesize = 10;
	/**
	 * Next page for load-more. It starts at 2 because page 1 comes from initEvent. A page-1
	 * success resets it to 2 and each appended page adds one, so after pages 1 and 2 have loaded
	 * it is 3.
	 */
	private int localpage = 2;
	private ProgressDialog loadingDialog;
	
	/**
	 * Adds no extras, so the "uid" extra read in init is null when the screen is started this way.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context, MyRunAndCrema.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_runandcrema);
		context = this;
		mQueue = Volley.newRequestQueue(context);
		init();
		initEvent();
	}

	/**
	 * Needs init to have run first, because it uses listview.
	 */
	public void initEvent() {
		// A list cached by an earlier load is shown at once with no network call.
		if (Tab4Fragment.mysharedata == null) {
			getshared(1, pagesize);
		} else {
			adapter = new MyRunAndCremaAdapter(context, ll_parent,Tab4Fragment.mysharedata);
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (!isRefresh) {
					position = position - 1;// 列表带有头部视图
					// 判断position是否越界
					if (position >= Tab4Fragment.mysharedata.size()) {
						position = Tab4Fragment.mysharedata.size() - 1;
					}
					if (position < 0) {
						position = 0;
					}
					Myapp.myRunAndCameraPosition = position;
					Myapp.tempGetMyShareData = Tab4Fragment.mysharedata.get(position);
					// The counters are cleared on the shared object itself, so the list shows no
					// unread marks on return, since onResume redraws the adapter.
					Myapp.tempGetMyShareData.setZan_noread(null);
					Myapp.tempGetMyShareData.setComment_noread(null);
					Myapp.tempGetMyShareData.setZhuanfa_noread(null);
					// The reply to this request is only logged, and the detail screen opens
					// without waiting for it.
					clearOneRunAndCamera(Myapp.tempGetMyShareData.getId());
					// 跳转
					Intent intent = new Intent(MyRunAndCrema.this,MyRunAndCremaInfo.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows from the shared list, which the detail screen may have changed through
		// Myapp.tempGetMyShareData.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (isShouldRefresh) {
			localpage = 1;
			getshared( localpage, pagesize);
		}
	}
	
	private void init() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		uid = getIntent().getStringExtra("uid");
		listview = (RefreshListView) findViewById(R.id.lv_mylistview);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		listview.setOnRefreshListener(this);
		iv_goback.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.btn_publish:
			startActivity(new Intent().setClass(this,RunAndCrema1.class));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		List<GetMyShareData> mysharedata = Tab4Fragment.mysharedata;
		super.onDestroy();
	}

	/**
	 * Page 1 replaces the shared list and other pages append to it. The pagesize parameter shadows
	 * the field of the same name.
	 */
	private void getshared( final int page, int pagesize) {
		String url = Constant.baseUrl + Constant.GetMyShare + "?code=" + Myapp.code
				+ "&page=" + page + "&pagesize=" + pagesize;
		StringRequest inforequest = new StringRequest(url,new Response.Listener<String>() {
															@Override
															public void onResponse(String response) {
																dissLoadingDialog();
																// Any server reply, whether success or not, clears
																// the pending reload request.
																isShouldRefresh = false;
																// The page number decides which indicator to close:
																// the header for a reload, or the footer for
																// load-more.
																if (page == 1) {
																	isRefresh = false;
																	listview.hideHeaderView();
																} else {
																	listview.hideFooterView();
																}
																Myapp.e("myrunandcamera", "我的边跑边拍的结果:"+ response);
																if (!TextUtils.isEmpty(response)) {
																	// 获取到数据了,进行解析
																	GetMyShareInfo myShareInfo;
																	// On a parse failure a toast is shown and the method
																	// returns, leaving the list and localpage unchanged.
																	try {
																		myShareInfo = Myapp.gson.fromJson(response,GetMyShareInfo.class);
																	} catch (JsonSyntaxException e) {
																		Myapp.showToast("连接服务器失败,请检查网络并重试..");
																		return;
																	}
																	if (myShareInfo.isSuccess()) {
																		if (myShareInfo.getData()!= null) {
																			if (page== 1) {
																				localpage = 2;
																				if (Tab4Fragment.mysharedata == null) {
																					Tab4Fragment.mysharedata = myShareInfo.getData();
																				} else {
																					// The old list object is emptied before it is
																					// replaced, so any adapter still holding it sees no
																					// items.
																					Tab4Fragment.mysharedata.clear();
																					Tab4Fragment.mysharedata = myShareInfo.getData();
																				}
																				// A new adapter is built because the shared field
																				// now points to a different list object.
																				adapter = new MyRunAndCremaAdapter(
																						context,
																						ll_parent,
																						Tab4Fragment.mysharedata);
																				listview.setAdapter(adapter);
																			} else {
																				// localpage only moves forward when a page arrives
																				// with data, so a failed load-more asks for the same
																				// page again next time.
																				localpage++;
																				if (Tab4Fragment.mysharedata != null) {
																					Tab4Fragment.mysharedata.addAll(myShareInfo.getData());
																				} else {
																					Tab4Fragment.mysharedata = myShareInfo.getData();
																					adapter = new MyRunAndCremaAdapter(context,ll_parent,Tab4Fragment.mysharedata);
																					listview.setAdapter(adapter);
																				}
																				adapter.notifyDataSetChanged();
																			}
																		} else {
																			// A successful reply with null data leaves the list
																			// and localpage as they were.
																			Myapp.showToast("没有更多数据了..");
																		}
																	} else {
																		// An unsuccessful reply for page 1 still replaces
																		// the list with whatever data it carries, then shows
																		// the server's message.
																		if (page == 1) {
																			localpage = 2;
																			if (Tab4Fragment.mysharedata == null) {
																				Tab4Fragment.mysharedata = myShareInfo.getData();
																			} else {
																				Tab4Fragment.mysharedata.clear();
																				Tab4Fragment.mysharedata = myShareInfo.getData();
																			}
																			adapter = new MyRunAndCremaAdapter(context,ll_parent,Tab4Fragment.mysharedata);
																			listview.setAdapter(adapter);
																		}
																		Myapp.showToast(myShareInfo.getMessage());
																	}
																} else {
																	Myapp.showToast("没有得到任何数据..");
																}
															}
														},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A network error closes the right indicator and leaves the
									// list and localpage unchanged.
									dissLoadingDialog();
									if (page == 1) {
										isRefresh = false;
										listview.hideHeaderView();
									} else {
										listview.hideFooterView();
									}
									Myapp.showToast("连接服务器失败,请检查网络并重试..");
								}
							});
		mQueue.add(inforequest);
	}
	@Override
	public void onDownPullRefresh() {
		isRefresh = true;
		localpage = 1;
		getshared( localpage, pagesize);
	}

	@Override
	public void onLoadingMore() {
		// Uses the current localpage without changing it; only a successful reply advances it.
		isRefresh = false;
		getshared( localpage, pagesize);
	}
	
	//清空指定id的边跑边拍
	private void clearOneRunAndCamera(String id){
		// Passes the share id together with Myapp.code. The outcome is only logged and never
		// changes the UI.
		String url = Constant.baseUrl + Constant.getOneShareUrl + "?code="+Myapp.code+"&shareid="+id;
		StringRequest clearStringRequest = new StringRequest(url,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					// A null result from Utils.fromJson2Response is logged as a parse error.
					cn.dradedex.runlake.bean.Response response2 = Utils.fromJson2Response(response);
					if (response2 != null) {
						if (response2.isSuccess()) {
							Myapp.e("myrunandcamera", "清空指定id的边跑边拍成功");
						}
					}else {
						Myapp.e("myrunandcamera", "gson解析的时候发生错误");
					}
				}else {
					Myapp.e("myrunandcamera", "连接服务器成功,但没有得到任何数据");
				}
			}
		},new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Myapp.e("myrunandcamera", "连接服务器失败");
			}
		});
		mQueue.add(clearStringRequest);
	}
	
	private void showLoadingDialog(){
		// The dialog is created once and reused on later calls.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("正在加载..");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		loadingDialog.show();
	}
	
	private void dissLoadingDialog(){
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
