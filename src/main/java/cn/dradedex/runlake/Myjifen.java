/*
 * Loads the user's points records once, when the screen is created, using a Volley GET that
 * carries Myapp.code. A spinner dialog shows while it waits. The list is filled with a
 * JiFenListAdapter only when the reply parses and holds at least one entry; an empty or unparsable
 * reply leaves the list blank, and a network error shows a toast.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dradedex.runlake.adapter.JiFenListAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.JiFenInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

public class Myjifen extends BaseActivity implements OnClickListener{
	
	private RequestQueue mQueue;
	private ListView lv_jifen;
	private JiFenInfo jiFenInfo;
	private JiFenListAdapter adapter;
	private ImageView iv_back;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myjifen);
		mQueue = Volley.newRequestQueue(this);
		init();
		getjifenInfo();
	}
	private void init(){
		lv_jifen = (ListView) findViewById(R.id.lv_jifen);
		iv_back = (ImageView) findViewById(R.id.iv_goback);
		iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取积分
	 */
	private void getjifenInfo(){
		showDialog();
		String url = Constant.baseUrl + Constant.GetJiFen + "?code="+Myapp.code;
		StringRequest jifenreRequest = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				dissDialog();
				// Only a null response is excluded here; an empty string still goes through to
				// Gson.
				if (response != null) {
					try {
						jiFenInfo = Myapp.gson.fromJson(response, JiFenInfo.class);
					} catch (JsonSyntaxException e) {
						Myapp.showToast("获取积分失败，请检查！");
					}
					if (jiFenInfo != null && jiFenInfo.getData() != null) {
						// A reply with zero entries sets no adapter, so the list stays empty.
						if (jiFenInfo.getData().size() > 0) {
							adapter = new JiFenListAdapter(Myjifen.this, jiFenInfo.getData());
							lv_jifen.setAdapter(adapter);
							// This toast includes the raw response and goes through
							// Myapp.showToastDebug, not the normal toast.
							Myapp.showToastDebug("获取积分成功"+response);
						}
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissDialog();
				Myapp.showToast("获取积分失败，请检查！");
			}
		});
		mQueue.add(jifenreRequest);
	}
	private void showDialog(){
		// The dialog is created on first use and reused afterwards.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载,请稍候..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}
	private void dissDialog(){
		// Does nothing if the dialog was never shown or has already been closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
