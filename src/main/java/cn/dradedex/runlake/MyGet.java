/*
 * Fetches the signed-in user's medals with one Volley GET. The URL is built from Constant.baseUrl,
 * Constant.MyGet and Myapp.code, and the reply is parsed with Gson into MygetInfo. Its data list
 * fills a grid whose items open HornerActivity. A single spinner dialog is toggled on when the
 * request starts and toggled off once on each result path, so every show must be paired with
 * exactly one hide.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.dradedex.runlake.adapter.MyGetGridViewAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.MygetInfo;
import cn.dradedex.runlake.bean.MygetsData;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class MyGet extends BaseActivity implements View.OnClickListener{
	
	protected static final String TAG = "MyGet";
	private GridView gridview;
	private List<MygetsData> mData;
	private Context context;
	private ImageView iv_back;
	private ProgressDialog myGetProgressDialog;
	private RequestQueue mQueue;
	private MyGetGridViewAdapter adapter;
	private MygetInfo mygetInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myget);
		context = this;
		mQueue = Volley.newRequestQueue(this);
		
		gridview = (GridView) findViewById(R.id.my_gridview);
		iv_back = (ImageView) findViewById(R.id.iv_goback);
		iv_back.setOnClickListener(this);
		
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so requests still waiting are not processed after the
		// screen is gone.
		mQueue.stop();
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
	
	
	
	private void getData() {
		// First toggle: the dialog is not yet showing, so this call shows it. Each response path
		// below makes exactly one more call, which hides it.
		showOrDissDialog();
		String url = Constant.baseUrl + Constant.MyGet + "?code="+ Myapp.code ;
		StringRequest request = new StringRequest(url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					Myapp.showToastDebug("访问成功" + response);
					Myapp.e("myget", response);
					try {
						mygetInfo = Myapp.gson.fromJson(response, MygetInfo.class);
					} catch (JsonSyntaxException e) {
						Myapp.showToast("访问服务器失败");
						// Hides the dialog here and returns early, so the shared toggle at the end
						// of onResponse is skipped and the dialog is not shown again.
						showOrDissDialog();
						return;
					}
					mData = mygetInfo.getData();
					// A missing or empty list leaves the grid without an adapter and only tells
					// the user that no medals have been obtained.
					if (mData != null && mData.size() > 0) {
						adapter = new MyGetGridViewAdapter(MyGet.this, mData);
						gridview.setAdapter(adapter);
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// position indexes the same mData list the adapter was built from.
								HornerActivity.actionStart(context, mData.get(position));
							}
						});
					}else{
						Myapp.showToast("当前用户还未获取到任何勋章");
					}
					Log.i(TAG, "访问成功" + response);
				}else{
					Myapp.showToast("访问服务器失败");
					
				}
				showOrDissDialog();
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Myapp.showToast("连接服务器失败,请检查网络并重试！");
				showOrDissDialog();
			}
		});
		mQueue.add(request);
	}
	
	/**
	 * Creates the dialog on the first call, then flips it: a showing dialog is dismissed and a
	 * hidden one is shown. Correct behaviour depends on callers alternating.
	 */
	private void showOrDissDialog() {
			if (myGetProgressDialog == null) {
				myGetProgressDialog = new ProgressDialog(context);
				myGetProgressDialog.setMessage("正在加载,请稍候..");
				myGetProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			if (myGetProgressDialog.isShowing()) {
				myGetProgressDialog.dismiss();
			}else {
				myGetProgressDialog.show();
			}
	}

}
