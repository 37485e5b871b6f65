/*
 * Shows the 出发 tab: a header titled 出发 and three promotion slots whose pictures and captions come
 * from a server request. onCreateView inflates the layout, creates a Volley queue and calls
 * initView, which binds the views and click handling and then calls initEvent to send the request.
 * The parsed response is kept in chuFaInfo, which fills the slots and later decides what a tap on
 * each slot opens. An entry with a link opens in WebActivity; otherwise it is stored in the static
 * chuFaResponseCell and Chufa_Son_Activity starts. Page start and end events go to the analytics
 * agent on resume and pause.
 */
package cn.dradedex.runlake.fragment;

import cn.dradedex.runlake.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.Chufa_Son_Activity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.WebActivity;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.ChuFaResponse;
import cn.dradedex.runlake.bean.ChuFaResponseCell;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

public class Tab2Fragment extends Fragment {

    private View parent;
    /**
     * A new queue is created each time the view is created. initEvent uses it, so it must exist
     * before initView runs.
     */
    private RequestQueue tab2RequestQueen;
    private ImageView LeftImageView;
    private TextView leftTextView;
    private TextView centerTextView;

    private ImageView iv_gostart_first;
    private ImageView iv_gostart_second;
    private ImageView iv_gostart_third;

    private TextView tv_gostart_first;
    private TextView tv_gostart_second;
    private TextView tv_gostart_third;

    /**
     * Holds the last parsed response. It is null until a request succeeds and is reset to null on
     * a parse or network error.
     */
    private ChuFaResponse chuFaInfo;
    /**
     * Static, so every instance shares it and it outlives this fragment. It is set to the tapped
     * entry just before Chufa_Son_Activity starts, and only the most recent tap's entry is kept.
     */
    public static ChuFaResponseCell chuFaResponseCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent = inflater.inflate(R.layout.tab2_fragment, container, false);
        tab2RequestQueen = Volley.newRequestQueue(getActivity());
        initView();
        return parent;
    }

    private void initView() {
        Tab2CliclListener cliclListener = new Tab2CliclListener();

        LeftImageView = (ImageView) parent.findViewById(R.id.iv_left_icon);
        // The header's left icon and left text are hidden, so only the centre title shows.
        LeftImageView.setVisibility(View.GONE);
        leftTextView = (TextView) parent.findViewById(R.id.tv_left_text);
        leftTextView.setVisibility(View.GONE);
        centerTextView = (TextView) parent.findViewById(R.id.tv_center_text);
        centerTextView.setText("出发");

        iv_gostart_first = (ImageView) parent.findViewById(R.id.iv_gostart_first);
        iv_gostart_second = (ImageView) parent.findViewById(R.id.iv_gostart_second);
        iv_gostart_third = (ImageView) parent.findViewById(R.id.iv_gostart_third);

        tv_gostart_first = (TextView) parent.findViewById(R.id.tv_gostart_first);
        tv_gostart_second = (TextView) parent.findViewById(R.id.tv_gostart_second);
        tv_gostart_third = (TextView) parent.findViewById(R.id.tv_gostart_third);



        iv_gostart_first.setOnClickListener(cliclListener);
        iv_gostart_second.setOnClickListener(cliclListener);
        iv_gostart_third.setOnClickListener(cliclListener);


        // The request is sent only after all views are bound, because the response callback writes
        // into them.
        initEvent();
    }

    private void initEvent() {
        // The request URL passes Myapp.code as the code query parameter.
        String url = Constant.baseUrl + Constant.getxuanchuanpicUrl + "?code=" + Myapp.code;
        StringRequest getContentStringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Malformed JSON becomes a null result, so the callback leaves the slots
                    // unchanged instead of throwing.
                    chuFaInfo = Myapp.gson.fromJson(response, ChuFaResponse.class);
                } catch (JsonSyntaxException e) {
                    chuFaInfo = null;
                }
                // Slots are filled in order, and filling stops at the end of the data. With two
                // entries, the first and second slots get a picture and caption, and the third
                // slot's views are left as they are.
                if (chuFaInfo != null && chuFaInfo.getData() != null && chuFaInfo.getData().size() > 0) {
                    //加载第一张图片和文字
                    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(iv_gostart_first,
                            R.drawable.gostart_img1, R.drawable.gostart_img1);
                    Myapp.mImageLoader.get(chuFaInfo.getData().get(0).getPicurls(), imageListener);
                    // Newline characters are removed from the name before it becomes the caption.
                    String result = chuFaInfo.getData().get(0).getName().replace("\n", "");
                    tv_gostart_first.setText(result);
                    if (chuFaInfo.getData().size() < 2) return;
                    //加载第二张图片和文字
                    ImageLoader.ImageListener imageListener1 = ImageLoader.getImageListener(iv_gostart_second,
                            R.drawable.gostart_img2, R.drawable.gostart_img2);
                    Myapp.mImageLoader.get(chuFaInfo.getData().get(1).getPicurls(), imageListener1);
                    String result1 = chuFaInfo.getData().get(1).getName().replace("\n", "");
                    tv_gostart_second.setText(result1);
                    if (chuFaInfo.getData().size() < 3) return;
                    //加载第三张图片和文字
                    ImageLoader.ImageListener imageListener2 = ImageLoader.getImageListener(iv_gostart_third,
                            R.drawable.gostart_img3, R.drawable.gostart_img3);
                    Myapp.mImageLoader.get(chuFaInfo.getData().get(2).getPicurls(), imageListener2);
                    String result2 = chuFaInfo.getData().get(2).getName().replace("\n", "");
                    tv_gostart_third.setText(result2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the data on a network error makes later taps show the failure toast.
                chuFaInfo = null;
            }
        });
        tab2RequestQueen.add(getContentStringRequest);
    }

    private void goWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and is closed in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    private class Tab2CliclListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case checks that its index exists in the data before using it. A tap before the
            // response arrives, after an error, or on a slot beyond the data shows a toast
            // instead.
            switch (v.getId()) {
                case R.id.iv_gostart_first:
                    if (chuFaInfo != null && chuFaInfo.getData() != null && chuFaInfo.getData().size() > 0 && chuFaInfo.getData().get(0) != null) {
                        // A non-empty urls field opens that address in WebActivity. An empty or
                        // null one falls back to storing the entry in the static cell and starting
                        // Chufa_Son_Activity.
                        if (!TextUtils.isEmpty(chuFaInfo.getData().get(0).getUrls())) {
                            WebActivity.actionStart(getActivity(), chuFaInfo.getData().get(0).getUrls());
                        } else {
                            chuFaResponseCell = chuFaInfo.getData().get(0);
                            Chufa_Son_Activity.actionStart(getActivity());
                        }
                    } else {
                        Myapp.showToast("从服务器获取内容失败..");
                    }
                    break;
                case R.id.iv_gostart_second:
                    if (chuFaInfo != null && chuFaInfo.getData() != null && chuFaInfo.getData().size() > 1 && chuFaInfo.getData().get(1) != null) {
                        if (!TextUtils.isEmpty(chuFaInfo.getData().get(1).getUrls())) {
                            WebActivity.actionStart(getActivity(), chuFaInfo.getData().get(1).getUrls());
                        } else {
                            chuFaResponseCell = chuFaInfo.getData().get(1);
                            Chufa_Son_Activity.actionStart(getActivity());
                        }
                    } else {
                        Myapp.showToast("从服务器获取内容失败..");
                    }
                    break;

                case R.id.iv_gostart_third:
                    if (chuFaInfo != null && chuFaInfo.getData() != null && chuFaInfo.getData().size() > 2 && chuFaInfo.getData().get(2) != null) {
                        if (!TextUtils.isEmpty(chuFaInfo.getData().get(2).getUrls())) {
                            WebActivity.actionStart(getActivity(), chuFaInfo.getData().get(2).getUrls());
                        } else {
                            chuFaResponseCell = chuFaInfo.getData().get(2);
                            Chufa_Son_Activity.actionStart(getActivity());
                        }
                    } else {
                        Myapp.showToast("从服务器获取内容失败..");
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
