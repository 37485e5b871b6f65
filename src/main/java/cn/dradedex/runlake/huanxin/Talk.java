/*
 * Screen showing the recent-chat history. It places a ChatAllHistoryFragment inside fl_main and
 * refreshes it each time the activity resumes. The back icon closes the screen, and the friends
 * label opens the contact list. A Volley queue made in onCreate is stopped in onDestroy, and only
 * getLastTalk uses it.
 */
package cn.dradedex.runlake.huanxin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.BaseActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.FriendsResponse;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class Talk extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_friends;
    private EditText et_search;
    private FrameLayout fl_main;
    protected static final String TAG = "Talk";
    private LastTalkAdapter adapter;
    private RequestQueue mQueue;
    private  ChatAllHistoryFragment fragment;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Talk.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talk);
        // The queue lives as long as the activity and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_goback);
        tv_friends = (TextView) findViewById(R.id.tv_myrunfriends);
        tv_friends.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new ChatAllHistoryFragment();
        // replace puts the history fragment into fl_main, swapping out anything already there.
        ft.replace(R.id.fl_main, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragment is created in init during onCreate, so it is set before the first onResume. Its
        // list is reloaded on every return to this screen.
        fragment.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.tv_myrunfriends:
                Intent intent = new Intent();
    			// Opens the friend list, where a chat can be started with any friend.
    			intent.setClass(this, Main_HX_Contact_Activity.class);
    			startActivity(intent);
                break;
            default:
        }
    }


    /**
     *
     * 未投入使用
     */
    private void getLastTalk(){
        // The response is parsed as a FriendsResponse. On success its data is kept in a new
        // LastTalkAdapter, stored in the adapter field.
        String url = "http://app.friendsapi.example/api/getLastTalk.php?code="+Myapp.code;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    FriendsResponse friends = Myapp.gson.fromJson(response, FriendsResponse.class);
                    if(friends.isSuccess()) {
                        Myapp.showToast("请求成功" + response);
                        Log.i(TAG, "获取服务器成功" + response);
                        adapter = new LastTalkAdapter(Talk.this, friends.getData());
                    }else{
                        Myapp.showToast("无网络，请检查网络稍后重试！");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged, and the user sees nothing.
                Log.i(TAG, "获取服务器失败" + error);
            }
        });
        mQueue.add(stringRequest);
    }
}
