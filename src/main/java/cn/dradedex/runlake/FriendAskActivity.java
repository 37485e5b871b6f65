/*
 * Shows the pending friend requests held in the static ChatAllHistoryFragment.addFriendItemList
 * and lets the user clear them on the server. onCreate must call initView before initEvent,
 * because initEvent uses the context and views that initView sets. Tapping clear shows a spinner
 * dialog and sends a Volley request built from Constant URLs and Myapp.code. Either listener hides
 * the dialog, and only a response parsed as successful empties the shared list and refreshes the
 * list view. The request queue is created with the views and stopped in onDestroy.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.FriendAskAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.huanxin.ChatAllHistoryFragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

public class FriendAskActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView iv_goback;
    private TextView tv_clear;
    private ListView lv_main;

    private RequestQueue friendAskRequestQueue;
    private ProgressDialog clearProgressDialog;

    //启动展示器
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FriendAskActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendask);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in initView so they do not keep
        // running after the activity is gone.
        friendAskRequestQueue.stop();
    }


    private void initEvent() {
        iv_goback.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        // A null list leaves the ListView with no adapter, while an empty list still gets one;
        // both cases tell the user there are no requests yet.
        if (ChatAllHistoryFragment.addFriendItemList != null) {
            FriendAskAdapter friendAskAdapter = new FriendAskAdapter(context, ChatAllHistoryFragment.addFriendItemList);
            lv_main.setAdapter(friendAskAdapter);
            if (ChatAllHistoryFragment.addFriendItemList.size() > 0) {
                Myapp.showToastDebug("当前好友申请数量大于0");
            } else {
                Myapp.showToast("当前还没有好友申请哦..");
            }
        } else {
            Myapp.showToast("当前还没有好友申请哦..");
        }
    }


    private void initView() {
        context = this;
        friendAskRequestQueue = Volley.newRequestQueue(context);
        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        lv_main = (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.tv_clear:
                // The clear request is sent only when the shared list exists and holds at least
                // one item; otherwise the user is told there is nothing to clear and no network
                // call is made.
                if (ChatAllHistoryFragment.addFriendItemList == null) {
                    Myapp.showToast("当前没有好友申请.无需清空..");
                } else {
                    if (ChatAllHistoryFragment.addFriendItemList.size() > 0) {
                        showProgressDialog();
                        clearFriendAsk();
                    } else {
                        Myapp.showToast("当前没有好友申请.无需清空..");
                    }
                }
                break;
        }
    }

    //清除申请
    private void clearFriendAsk() {
        // A StringRequest built from just a URL and two listeners is sent as GET, so the user code
        // travels as a query parameter.
        String addressClear = Constant.baseUrl + Constant.delFidAplyUrl + "?code=" + Myapp.code;
        StringRequest clearRequest = new StringRequest(addressClear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before any parsing, so it closes whatever the outcome.
                dissProgressDialog();  //隐藏加载框
                Myapp.e("friendask", "清空申请列表:" + response);
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response responseInfo = null;
                    try {
                        responseInfo = Myapp.gson.fromJson(response,
                                cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.e("friendask", e.getMessage());
                    }
                    // Null here means the body could not be parsed into Response, since the caught
                    // exception leaves responseInfo unset.
                    if (responseInfo == null) {
                        Myapp.showToast("连接服务器失败,请检查原因并重试..");
                    } else if (responseInfo.isSuccess()) {
                        Myapp.showToast("清空申请列表成功");
                        // Empties the static list that ChatAllHistoryFragment also holds, then
                        // tells the list's adapter so the view redraws.
                        ChatAllHistoryFragment.addFriendItemList.clear();
                        ((BaseAdapter) lv_main.getAdapter()).notifyDataSetChanged();
                    } else {
                        Myapp.showToast(responseInfo.getMessage());
                    }
                } else {
                    Myapp.showToast("暂未获取到请求结果");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                Myapp.showToast("连接服务器失败,请检查原因并重试..");
            }
        });
        friendAskRequestQueue.add(clearRequest);
    }


    //显示加载框
    private void showProgressDialog() {
        // Built on first use and reused for every later clear.
        if (clearProgressDialog == null) {
            clearProgressDialog = new ProgressDialog(context);
            clearProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            clearProgressDialog.setMessage("正在清除..");
        }
        clearProgressDialog.show();
    }

    //隐藏加载框..
    private void dissProgressDialog() {
        // Guarded so a call before any dialog exists, or after it is already hidden, does nothing.
        if (clearProgressDialog != null && clearProgressDialog.isShowing()) {
            clearProgressDialog.dismiss();
        }
    }


}
