/*
 * Shows the current user's running history. onCreate makes a Volley queue, shows a spinner dialog
 * and requests the run list for Myapp.code. The reply is parsed with Gson into LoveRunHistroy, and
 * its records are bound to the list through RunListAdapter. A failed request, unparsable body or
 * empty record list ends in a toast. The queue is stopped in onDestroy.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.dradedex.runlake.adapter.RunListAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.LoveRunHistroy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

public class RunList extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "RunList";
	private ImageView iv_goback;
	private ListView lv;
	private RequestQueue mQueue;
	private LoveRunHistroy loveRunHistroy;
	private RunListAdapter adapter;
	private RequestQueue runListRequestQueue;
	
	private ProgressDialog progressDialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.run_list);
		context = this;
		// The queue must exist before getData adds its request.
		runListRequestQueue = Volley.newRequestQueue(this);
		init();
		// Called after init because the success callback sets the adapter on lv.
		getData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		runListRequestQueue.stop();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv_runlist);
		iv_goback = (ImageView) findViewById(R.id.iv_goesback);
	}

	private void setListener() {
		iv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goesback:
			finish();
			break;
		default:
			break;
		}
	}

	public void getData() {
		// 显示对话框
		showDialog();
		// The code is appended as is, so an empty Myapp.code sends "?code=" with no value.
		String url = Constant.baseUrl + Constant.getRunUrl + "?code=" + Myapp.code;

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissed first so every outcome, including the early return below,
						// closes the spinner.
						dissDialog();
						if (response != null) {
							try {
								loveRunHistroy = Myapp.gson.fromJson(response,
										LoveRunHistroy.class);
							} catch (JsonSyntaxException e) {
								// A syntax error is treated like an empty reply, leading to the
								// same toast.
								loveRunHistroy = null;
							}
							if (loveRunHistroy == null) {// 空的或不是Json的回复
								Myapp.showToast("获取服务器数据失败..");
								return;
							}
							// 如果用户有跑步记录 则显示出来
							if (loveRunHistroy.getData() != null
									&& loveRunHistroy.getData().size() > 0) {
								// 如果请求成功
								Myapp.e("runlist", "得到的结果:" + response);
								ListAdapter adapter = new RunListAdapter(RunList.this,
										loveRunHistroy.getData());
								lv.setAdapter(adapter);
							} else {

								// Reached when the data list is null or has size 0.
								Myapp.showToast("当前用户没有跑步记录..");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissDialog();
						Myapp.showToast("获取服务器数据失败..");

					}
				});
		// Volley delivers both callbacks on the main thread, so they may touch views directly.
		runListRequestQueue.add(stringRequest);
	}

	
	/**
	 * 显示对话框
	 */
	private void showDialog() {
		// Created on first use and reused on later calls.
		if (progressDialog==null) {
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("正在加载,请稍候..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}
	/**
	 * 关闭对话框
	 */
	private void dissDialog() {
		// Guarded so a call with no dialog, or one already closed, does nothing.
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
