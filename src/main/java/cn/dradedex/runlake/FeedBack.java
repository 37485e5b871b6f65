/*
 * Collects a feedback text and sends it to the server as a GET request together with the user
 * code. onClick trims and checks the text, then shows a spinner and calls feedback. feedback's
 * Volley listeners dismiss the spinner, parse the reply into a Response and close the screen when
 * it succeeds. The request queue belongs to this activity: it is created in onCreate and stopped
 * in onDestroy.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

/**
 * 意见反馈
 */
public class FeedBack extends BaseActivity implements View.OnClickListener {

    private ImageView iv_goback;
    private Button btn_send;
    private Context context;
    private EditText my_feedback;
    /**
     * Created per activity in onCreate and stopped in onDestroy.
     */
    private RequestQueue feedBackRequestQueue;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back);
        context = this;
        feedBackRequestQueue = Volley.newRequestQueue(context);
        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        btn_send = (Button) findViewById(R.id.btn_send);
        my_feedback = (EditText) findViewById(R.id.my_feedback);
        iv_goback.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed.
        feedBackRequestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.btn_send:
                // The text is trimmed, so input of only whitespace counts as empty and gets the
                // toast instead of a request.
                String content = my_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Myapp.showToast("你还没有输入反馈内容..");
                } else {
                    // The spinner goes up before the request is sent; both Volley listeners
                    // dismiss it.
                    showProgressDialog();
                    feedback(content);
                }
                break;
            default:
                break;
        }
    }

    private void feedback(String content) {
        // The text is passed through Utils.gb2312ToUtf8 before being appended to the URL as the
        // content parameter.
        String contentResult = Utils.gb2312ToUtf8(content);
        String url = Constant.baseUrl + Constant.FeedBack + "?code=" + Myapp.code
                + "&content=" + contentResult;
        StringRequest feedbackStringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed first so every outcome below, including the early return on malformed
                // JSON, leaves no spinner showing.
                dissProgressDialog();
                Myapp.e("feedback", "意见反馈结果:" + response);

                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response r;
                    try {
                        r = Myapp.gson.fromJson(response,
                                cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("网络连接失败,请检查网络后重试..");
                        return;
                    }
                    if (r != null) {
                        // Only a successful reply closes the screen; a server refusal shows the
                        // server's message and keeps the typed text so the user can send again.
                        if (r.isSuccess()) {
                            Myapp.showToast("感谢反馈,您的意见是我们前进的动力..");
                            finish();
                        } else {
                            Myapp.showToast(r.getMessage());
                        }
                    } else {
                        Myapp.e("feedback", "gson转换失败了");
                    }
                } else {
                    // An empty body is only logged, and the user sees no message.
                    Myapp.e("feedback", "连接网络成功,但没有返回任何数据");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                Myapp.showToast("网络连接失败,请检查网络后重试..");
            }
        });
        // A 5000 ms timeout with zero retries and a backoff multiplier of 0: a server that stays
        // silent for 5 s sends the request once to the error listener, and it is not sent again.
        feedbackStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 0, 0.0f));
        feedBackRequestQueue.add(feedbackStringRequest);
    }

    /**
     * Built once with this activity and reused if the user sends again after a failure.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在反馈..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    private void dissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
