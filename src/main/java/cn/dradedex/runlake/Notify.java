/*
 * Loads official notifications for the current user code, lists them and lets a long press delete
 * one. getData fetches and parses the list with Volley and Gson; removeitem then arms a long-press
 * listener that records the row position and server id in fields. Confirming the dialog posts
 * message 1 to the handler, which sends the delete request; a successful reply posts message 2,
 * which removes the row at the remembered position and refreshes the adapter. localNotifyId and
 * netNotifyId carry the chosen item across these asynchronous steps, so they are set before the
 * dialog appears.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dradedex.runlake.adapter.NotifyListViewAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.OfficNotify;
import cn.dradedex.runlake.bean.OfficNotifyData;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class Notify extends BaseActivity implements View.OnClickListener {
	private ImageView iv_goback;// 返回按钮
	private ListView lv;
	private Context context;
	private RequestQueue mQueue;
	private OfficNotify officNotify;
	private Dialog dialog;
	private String netNotifyId;
	private int localNotifyId;
	private NotifyListViewAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * Created on the main thread, so both steps run there: 1 starts the delete for the field
	 * netNotifyId, 2 updates the list once the server has confirmed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				DeleteNotify(Myapp.code, netNotifyId);
				break;
			case 2:
				Myapp.showToast("删除成功");
				// An int argument selects List.remove(int), removing by index: a long press on row
				// 2 removes the third notification.
				officNotify.getData().remove(localNotifyId);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.office_notify);
		context = this;
		// One request queue serves both the initial fetch and every delete.
		mQueue = Volley.newRequestQueue(this);
		init();
		getData();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv_notify);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
	}

	/***
	 * 显示,关于删除通知的提示框
	 */
	private void ShowDeleteDialog() {
		// The dialog layout is inflated anew each time, and both buttons route back to this
		// activity's onClick.
		View view = LayoutInflater.from(this).inflate(
				R.layout.delete_notify_dialog, null);
		Button canclebtn = (Button) view.findViewById(R.id.btn_cancel);
		Button surebtn = (Button) view.findViewById(R.id.btn_sure);
		canclebtn.setOnClickListener(this);
		surebtn.setOnClickListener(this);
		// The field is overwritten on each long press, so onClick always dismisses the most recent
		// dialog.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;

		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		// Confirm closes the dialog and hands off to the handler instead of calling DeleteNotify
		// directly.
		case R.id.btn_sure:// 确定按钮
			dialog.dismiss();
			Message message = new Message();
			message.what = 1;
			message.obj = netNotifyId;
			handler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	private void getData() {
		showDialog();
		// The URL-only StringRequest constructor issues a GET, with the user code as a query
		// parameter.
		final String url = Constant.baseUrl + Constant.OfficNotify + "?code="
				+ Myapp.code;
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dissDialog();
						if (response != null) {
							officNotify = Myapp.gson.fromJson(response,
									OfficNotify.class);
							// A null parse or an empty list shows a "nothing here" toast and
							// leaves the list without an adapter or long-press listener.
							if (officNotify != null
									&& officNotify.getData().size() > 0) {
								adapter = new NotifyListViewAdapter(
										Notify.this, officNotify.getData());
								lv.setAdapter(adapter);
								// Long press is armed only after the adapter is set, so every
								// position indexes officNotify's data.
								removeitem();
							} else {
								Myapp.showToast("这里很安静.什么也没有..");
							}
						} else {
							Myapp.showToast("获取服务器失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissDialog();
						Myapp.showToast("连接失败,请检查网络");
					}
				});
		mQueue.add(request);
	}

	private void removeitem() {

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				localNotifyId = position;
				// Positions map straight into officNotify.getData() because no header view is
				// added to this list.
				OfficNotifyData notify = officNotify.getData().get(position);
				netNotifyId = notify.getId();
				ShowDeleteDialog();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}

		});
	}

	/**
	 * 删除指定ID的通知
	 */
	private void DeleteNotify(String code, String id) {
		String url = Constant.baseUrl + Constant.DeleteNotify + "?code="
				+ code + "&id=" + id;
		StringRequest deleterequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty reply or a null parse does nothing; a false success flag shows
						// the server's message and keeps the row.
						if (!TextUtils.isEmpty(response)) {
							Myapp.e("notify", "删除通知结果:" + response);
							cn.dradedex.runlake.bean.Response res = Myapp.gson
									.fromJson(response,
											cn.dradedex.runlake.bean.Response.class);
							if (res != null) {
								if (res.isSuccess()) {
									// Routed through the handler so the list edit happens in
									// handleMessage, together with the other steps.
									handler.sendEmptyMessage(2);
								} else {
									Myapp.showToast(res.getMessage());
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Myapp.showToast("删除失败" + error);
					}
				});
		mQueue.add(deleterequest);
	}

	private void showDialog() {
		// Built once and reused across loads.
		if(progressDialog==null){
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("正在加载,请稍候..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	private void dissDialog() {
		if(progressDialog!=null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}		
	}

}
