/*
 * Shows the current user's message list and lets the user empty it. onCreate builds one Volley
 * queue for the screen, wires the back arrow and the clear button in init, then fetches the list
 * with Myapp.code. The parsed AboutMeInfo is kept in a field so that a later clear can reach the
 * same list. The clear button sends a second request with the same code, and only a success reply
 * from the server leads to upDataUI emptying the list on screen.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dradedex.runlake.adapter.AboutMeAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.AboutMeInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AboutMe extends BaseActivity{
    private ListView lv_aboutme;
    private Context context;
    private ImageView iv_goback;
    /**
     * Stays null until the first fetch has been parsed; upDataUI checks for that before touching
     * it.
     */
    private AboutMeInfo aboutMeInfo;// listView显示的数据
    private AboutMeAdapter adapter;
    private RequestQueue mQueue;
    private Button btn_deleteall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aboutme);
        context = this;
        mQueue = Volley.newRequestQueue(context);// 创建本页面的请求队列
        // init runs before the fetch so that lv_aboutme is already assigned when the reply's
        // listener binds the adapter.
        init();
        getAboutMe(Myapp.code);
    }

    private void init() {
        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_deleteall = (Button) findViewById(R.id.btn_deleteall);

        lv_aboutme = (ListView) findViewById(R.id.lv_aboutme);

        btn_deleteall.setOnClickListener(new View.OnClickListener() {// 清空消息

            @Override
            public void onClick(View v) {
                ClearAboutMe(Myapp.code);
            }
        });
    }

    /**
     * Builds a GET URL of the form baseUrl + GetAboutMe + "?code=" + code and parses the reply
     * with the shared Gson into aboutMeInfo. A new adapter is bound only when the data list is
     * non-empty; an empty or missing list and a null body each show a toast instead.
     */
    private void getAboutMe(String code) {
        String url = Constant.baseUrl + Constant.GetAboutMe + "?code="
                + code;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            aboutMeInfo = Myapp.gson.fromJson(response, AboutMeInfo.class);
                            if (aboutMeInfo.getData() != null && aboutMeInfo.getData().size()>0) {
                                adapter = new AboutMeAdapter(AboutMe.this,
                                        aboutMeInfo.getData());
                                lv_aboutme.setAdapter(adapter);
                            } else {
                                Myapp.showToast("无数据，请检查网络！");
                                // Logs the data list, which may be null, followed by the raw reply
                                // so that an empty result can be inspected.
                                Log.i("Aboutme", aboutMeInfo.getData()+response);
                            }
                        } else {
                            Myapp.showToast("获取服务器错误，请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Myapp.showToast("访问失败，请检查网络！");
                    }
                });
        mQueue.add(stringRequest);
    }

    /**
     * The reply is parsed into the app's own Response bean, and its success flag decides between
     * refreshing the screen and showing a failure toast.
     */
    private void ClearAboutMe(String code) {// 清空消息
        String url = Constant.baseUrl + Constant.ClearAboutMe + "?code="
                + code;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // Written fully qualified because Volley's Response is already
                            // imported under the same simple name.
                            cn.dradedex.runlake.bean.Response retRes = Myapp.gson
                                    .fromJson(response,
                                            cn.dradedex.runlake.bean.Response.class);
                            if (retRes.isSuccess()) {
                                upDataUI();
                            } else {
                                Myapp.showToast("清空失败，请稍后重试！");
                            }
                        } else {
                            Myapp.showToast("请求服务器失败，请稍后重试！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        mQueue.add(stringRequest);
    }

    // 在主线程中清空列表并刷新
    private void upDataUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (aboutMeInfo != null && aboutMeInfo.getData() != null) {
                    // removeAll with the list itself as its argument removes every element,
                    // leaving an empty list.
                    aboutMeInfo.getData().removeAll(aboutMeInfo.getData());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Myapp.showToast("清空消息成功！");
            }
        });
    }

}
