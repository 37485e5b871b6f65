/*
 * Edits the user's personal signature, starting from the text passed in the "qianming" extra. On
 * confirm, the text is posted to the server with Myapp.code, but only if it differs from that
 * starting text. If the text is unchanged, a toast asks the user to enter a signature instead. The
 * back icon closes the screen without sending anything.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dradedex.runlake.application.Myapp;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个性签名设置
 * */
public class ModfyQianMing extends BaseActivity implements View.OnClickListener {
	private EditText et_input;
	private Button btn_send;
	private ImageView iv_back;
	private RequestQueue mQueue;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modfiyqianming);
		mQueue = Volley.newRequestQueue(this);
		iv_back = (ImageView) findViewById(R.id.iv_gobacked);
		et_input = (EditText) findViewById(R.id.et_inputed);
		btn_send = (Button) findViewById(R.id.btn_complate);
		// The screen must be started with an extras bundle, because this line and every later
		// comparison in onClick read "qianming" from it.
		bundle = getIntent().getExtras(); 
		et_input.setText(bundle.getString("qianming"));
		btn_send.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		et_input.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complate:
			// The edited text is compared with the original extra: with an original of "abc",
			// leaving "abc" shows the prompt toast, while "abcd" sends the request.
			if (et_input.getText().toString() != null
					&& !et_input.getText().toString().equals(bundle
							.getString("qianming"))) {
				Setqianming(); 
			} else {
				if (et_input.getText().toString()
						.equals(bundle.getString("qianming"))) {
					Myapp.showToast("请输入个性签名后再确定");
				}else {
					Myapp.showToast("请重新输入个性签名");
				}
			}
			break;
		case R.id.iv_gobacked:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送数据到服务器
	 * */
	private void Setqianming() {
		String url = Constant.baseUrl + Constant.setUserInfoUrl;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 对成功结果的处理 :显示提交成功。
						Myapp.showToast("提交数据成功" + response
								+ et_input.getText().toString());
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The signature goes under the "xuanyan" key and the user code under "code", both
				// on the same setUserInfoUrl endpoint that the nickname screen uses.
				map.put("xuanyan", et_input.getText().toString());
				map.put("code", Myapp.code);
				return map;
			}
		};
		// Adding to the queue sends the request asynchronously, and the success toast shows the
		// server response followed by the field's text.
		mQueue.add(stringRequest);
	}

}
