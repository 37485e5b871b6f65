/*
 * Lets the user edit one line of text and hands the edited text back to the calling screen as an
 * activity result. actionStart passes a title and starting text as intent extras, and onCreate
 * reads them back under the same keys. The confirm button and the system back key both go through
 * goback, which returns the current text with RESULT_OK. The back icon returns RESULT_CANCELED
 * with no data. setNickNameInfo posts the text and Myapp.code to the server through the activity's
 * own Volley queue.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ModfiyNickName extends BaseActivity implements View.OnClickListener {
	public static final String titleName = "titleName";
	public static final String content = "content";

	/**
	 * The caller gets the edited text in onActivityResult under backContent, with the RequestCode
	 * it passed here.
	 */
	public static void actionStart(Activity context, String titleName,
			String content, int RequestCode) {
		Intent intent = new Intent(context, ModfiyNickName.class);
		// These literal keys equal the titleName and content constants that onCreate reads, so a
		// change to one must be made to the other.
		intent.putExtra("titleName", titleName);
		intent.putExtra("content", content);
		context.startActivityForResult(intent, RequestCode);
	}

	private TextView tv_title;
	private EditText et_input;
	private Button btn_sure;
	private ImageView iv_back;
	private Bundle bundle;
	public static final String backContent = "backContent";
	private RequestQueue mQueue;
	private String my_input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modfiynickname);

		// The queue belongs to this activity and is used only by setNickNameInfo.
		mQueue = Volley.newRequestQueue(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_sure = (Button) findViewById(R.id.btn_complate);
		iv_back = (ImageView) findViewById(R.id.iv_goback);
		iv_back.setOnClickListener(this);
		Intent intent = getIntent();
		String getTitleName = intent.getStringExtra(titleName);
		// isEmpty covers both a missing extra (null) and an empty string, so either one shows the
		// fixed default title.
		if (!TextUtils.isEmpty(getTitleName)) {
			tv_title.setText(getTitleName);
		} else {
			tv_title.setText("修改资料");
		}
		String getString = intent.getStringExtra(content);
		if (!TextUtils.isEmpty(getString)) {
			et_input.setText(getString);
			// This puts the cursor after the last character, so a 5-character start text gets
			// selection index 5 and the user can type straight on.
			et_input.setSelection(getString.length());
		}

		btn_sure.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				my_input = et_input.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				my_input = et_input.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				my_input = et_input.getText().toString();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			// The back icon returns no data intent, so the caller must not read backContent when
			// the result is RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.et_input:
			if (et_input!=null) {
				setNickNameInfo();
			}
			break;
		case R.id.btn_complate:
			goback();
			break;
		default:
			break;
		}
	}
	/**
	 * The system back key saves like the confirm button, returning RESULT_OK with the current text
	 * rather than cancelling.
	 */
	@Override
	public void onBackPressed() {
		goback();
	}

	/**
	 *网络提交修改的昵称
	 * */
	private void setNickNameInfo() {
		String url = Constant.baseUrl + Constant.setUserInfoUrl;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Myapp.showToast("修改昵称成功"+et_input.getText().toString());
						// 对成功结果的处理 :显示提交成功。
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			// Volley calls getParams when it builds the request body, so the nickname sent is the
			// field's text at send time, not at the moment the click happened.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", Myapp.code);
				map.put("nickname", et_input.getText().toString()); 
				return map;
			} 
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 完成输入
	 * */
	public void goback() {
		Intent data = new Intent();
		// The result is read from the EditText itself rather than from my_input.
		String result = et_input.getText().toString();
		Myapp.showToastDebug("返回的结果是:" + result);
		data.putExtra(backContent, result);
		setResult(RESULT_OK, data);
		finish();
	}
}
