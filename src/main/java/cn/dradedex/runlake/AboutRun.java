/*
 * Shows an introduction text and a picture fetched from the server, and offers a shortcut into an
 * external app. onCreate binds the views and click listeners, then sends one request through a
 * queue created just for that call. The reply is parsed into AboutRunInfo; its data fills
 * tv_introduce, and its picture URL goes to the image loader with the options field. The back
 * arrow returns to MySet through an intent instead of just finishing.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.AboutRunData;
import cn.dradedex.runlake.bean.AboutRunInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutRun extends BaseActivity {
    private ImageView iv_goback;
    private TextView tv_introduce;
    private TextView tv_wechatnumber;
    private ImageView iv_pic;
    private AboutRunInfo aRunInfo;
    private AboutRunData aboutRunData;
    /**
     * Shows the runlake108 drawable while the picture loads and when loading fails. It caches the
     * result in memory and on disk, and decodes with RGB_565, which stores 2 bytes per pixel
     * instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.runlake108)
            .showImageOnFail(R.drawable.runlake108)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_run);

        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        iv_pic = (ImageView) findViewById(R.id.iv_pices);
        tv_wechatnumber = (TextView) findViewById(R.id.tv_wechatnumber);


        tv_wechatnumber.setOnClickListener(new View.OnClickListener() {//微信
            @Override
            public void onClick(View v) {
                startWeChat();
            }
        });

        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent();
                backIntent.setClass(AboutRun.this, MySet.class);
                // With CLEAR_TOP, if MySet is already in the task, every activity above it, this
                // one included, is closed and MySet is brought forward; otherwise a new MySet is
                // started.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });
        Volley.newRequestQueue(this).add(getStringRequest(Myapp.code));
    }
    /**
     * The URL ends in "?code=" followed by Myapp.code. An empty or null reply and a body that is
     * not valid JSON both end in the same toast, and a parse failure returns before any view is
     * touched.
     */
    private StringRequest getStringRequest(String code){//得到获取关于信息的请求
        String url = Constant.baseUrl + Constant.AboutRun + "?code="+Myapp.code;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)){
                    try {
                        aRunInfo = Myapp.gson.fromJson(s, AboutRunInfo.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("获取服务器数据失败，请稍后重试");
                        return;
                    }
                    aboutRunData = aRunInfo.getData();
                    // Text and picture are set only after a successful parse, so a failed request
                    // leaves the layout's initial content and the placeholder image in place.
                    tv_introduce.setText(aboutRunData.getContent());
                    Myapp.showToastDebug("访问服务器成功");
                    ImageLoader.getInstance().displayImage(aboutRunData.getPic(),iv_pic,options);
                }else{
                    Myapp.showToast("获取服务器数据失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Myapp.showToast("联网失败，请检查网络，稍后重试");
            }
        });
        return stringRequest;
    }

    /**
     * Builds an explicit launcher intent for the component named below, and NEW_TASK makes it
     * start in that app's own task. If the app is not installed, starting the activity throws, and
     * the catch shows a toast instead of letting the exception escape.
     */
    public void startWeChat() {//调起微信
        Intent intent = new Intent();

        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");// 定位微信到桌面
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);

        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Myapp.showToast("当前设备没有安装微信.无法关注公众号");
        }

    }

}
