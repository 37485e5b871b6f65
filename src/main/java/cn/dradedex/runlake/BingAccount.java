/*
 * Shows whether the user's "weixin", "sina" and "qq" accounts are bound, and lets the user bind or
 * unbind each one. On creation, getBindList fetches the bind state with Volley into getbinddata.
 * That state sets the three labels and decides what a tap does: a bound source is removed through
 * delBind, and an unbound one starts a ShareSDK authorization through platformLogin.
 * MyOauthListener turns the authorization callbacks into bindHandler messages. On success the
 * handler copies the platform user id into openid and calls bind. realChoice carries the chosen
 * source from platformLogin through to bind and to the cancel and error toasts.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.GetBindListData;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 绑定帐号
 *
 */
public class BingAccount extends BaseActivity implements View.OnClickListener {

    private ImageView iv_goback;
    /**
     * Created in onCreate and shared by the bind-list, bind and unbind requests of this screen.
     */
    private RequestQueue mQueue;
    private RelativeLayout rl_qq, rl_weixin, rl_weibo;
    private TextView tv_qq, tv_weixin, tv_weibo;
    /**
     * Server bind state, null until getBindList parses a reply or after a parse failure; onClick
     * ignores label taps while it is null. bind and delBind flip its flags after a successful
     * reply, so the next tap on the same label picks the opposite action.
     */
    private GetBindListData getbinddata;
    private Context context;
    /**
     * User id read from the authorized platform's PlatformDb in bindHandler, just before bind puts
     * it into the request URL.
     */
    private String openid;
    /**
     * Set by platformLogin to "weixin", "sina" or "qq". bind sends it as source and uses it to
     * pick the label and flag to update; the cancel and error toasts read it too.
     */
    private String realChoice;// 转换的选择
    /**
     * Type codes for platformLogin; onClick passes the one that matches the tapped label.
     */
    private final int weChatLogin = 1;// 微信登录
    private final int sinaLogin = 2;// 新浪登录
    private final int qqLogin = 3;// qq登录
    /**
     * Message codes that MyOauthListener sends and bindHandler switches on.
     */
    public final int onOAuthCompete = 4;
    public final int onOAuthCancel = 5;
    public final int onOAuthError = 6;
    /**
     * Built lazily by showDialog and reused by bind, delBind and platformLogin.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bindingaccount);
        mQueue = Volley.newRequestQueue(this);
        context = this;
        init();
        // Runs after init so the labels exist; until its asynchronous reply arrives, getbinddata
        // stays null and taps on the labels do nothing.
        getBindList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any spinner still showing when the activity stops; dissDialog does nothing if
        // there is no dialog or it is already hidden.
        dissDialog();
    }

    /**
     * 平台登录成功调用,然后绑定
     */
    private void bind() {
        // The spinner stays up until one of the two Volley listeners below dismisses it.
        showDialog();
        // GET query built from Myapp.code, the openid of the finished authorization and realChoice
        // as source; after a QQ login, for example, it ends in source=qq.
        String url = Constant.baseUrl + Constant.setBind + "?code=" + Myapp.code + "&openid="
                + openid + "&source=" + realChoice;
        StringRequest bindRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dissDialog();
                // An empty body changes nothing and shows no message.
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response res;
                    // A body that is not valid JSON is reported with the same failure toast as a
                    // network error.
                    try {
                        res = Myapp.gson.fromJson(response,
                                cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("请求绑定失败.请检查网络并重试..");
                        return;
                    }
                    if (res.isSuccess()) {
                        Myapp.showToast(res.getMessage());
                        // On success only the chosen source's label and flag change, so a later
                        // tap on that label unbinds instead of authorizing again.
                        if (realChoice.equals("weixin")) {
                            tv_weixin.setText(R.string.hasbinded);
                            getbinddata.setWeixin_bind(true);
                        } else if (realChoice.equals("sina")) {
                            tv_weibo.setText(R.string.hasbinded);
                            getbinddata.setSina_bind(true);
                        } else if (realChoice.equals("qq")) {
                            tv_qq.setText(R.string.hasbinded);
                            getbinddata.setQq_bind(true);
                        }
                    } else {
                        Myapp.showToast(res.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissing first keeps the spinner from staying up after a network failure.
                dissDialog();
                Myapp.showToast("请求绑定失败.请检查网络并重试..");
            }
        });
        mQueue.add(bindRequest);
    }

    /**
     * code：用户标识码 source:来源 weixin微信,sina新浪微博,qq
     */
    private void delBind(String code, final String source) {
        // Unlike bind, the code and source come in as arguments instead of Myapp.code and
        // realChoice; source is final so the listener can match on it.
        showDialog();
        String url = Constant.baseUrl + Constant.delBind + "?code=" + code + "&source=" + source;
        StringRequest delbindreRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dissDialog();
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response resp;
                    try {
                        resp = Myapp.gson.fromJson(response,
                                cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        // A malformed body returns silently here; the spinner has already been
                        // dismissed above.
                        return;
                    }
                    if (resp.isSuccess()) {
                        Myapp.showToast(resp.getMessage());
                        // Mirrors bind: the matching label goes back to the unbound text and its
                        // flag is cleared, so the next tap starts platformLogin again.
                        if (source.equals("weixin")) {
                            tv_weixin.setText(R.string.nobind);
                            getbinddata.setWeixin_bind(false);
                        } else if (source.equals("sina")) {
                            tv_weibo.setText(R.string.nobind);
                            getbinddata.setSina_bind(false);
                        } else if (source.equals("qq")) {
                            tv_qq.setText(R.string.nobind);
                            getbinddata.setQq_bind(false);
                        }
                    } else {
                        Myapp.showToast(resp.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the spinner; no toast is shown for unbinding.
                dissDialog();
            }
        });
        mQueue.add(delbindreRequest);
    }

    private void init() {
        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        // The back icon and the three status labels all report to onClick.
        iv_goback.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each label toggles on its flag. With isQq_bind() true, a tap on tv_qq calls
        // delBind(Myapp.code, "qq"); with it false, the tap calls platformLogin(qqLogin).
        switch (v.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.tv_qq:
                if (getbinddata != null) {
                    if (getbinddata.isQq_bind()) {
                        delBind(Myapp.code, "qq");
                    } else {
                        platformLogin(qqLogin);
                    }
                }
                break;
            case R.id.tv_weixin:
                if (getbinddata != null) {
                    if (getbinddata.isWeixin_bind()) {
                        delBind(Myapp.code, "weixin");
                    } else {
                        platformLogin(weChatLogin);
                    }
                }
                break;
            case R.id.tv_weibo:
                if (getbinddata != null) {
                    if (getbinddata.isSina_bind()) {
                        delBind(Myapp.code, "sina");
                    } else {
                        platformLogin(sinaLogin);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取已经绑定的列表
     */
    private void getBindList() {
        // No spinner is shown here; the labels keep their layout text until the reply sets them.
        String url = Constant.baseUrl + Constant.getBindList + "?code=" + Myapp.code;
        StringRequest bindListreRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // A parse failure resets getbinddata to null, so label taps stay ignored
                        // and the failure toast below is shown.
                        getbinddata = Myapp.gson.fromJson(response, GetBindListData.class);
                    } catch (JsonSyntaxException e) {
                        getbinddata = null;
                    }
                    if (getbinddata != null) {
                        // Each of the three labels is set independently from its own flag, to
                        // either the bound or the unbound text.
                        if (getbinddata.isQq_bind()) {
                            tv_qq.setText(R.string.hasbinded);
                        } else {
                            tv_qq.setText(R.string.nobind);
                        }
                        if (getbinddata.isWeixin_bind()) {
                            tv_weixin.setText(R.string.hasbinded);
                        } else {
                            tv_weixin.setText(R.string.nobind);
                        }
                        if (getbinddata.isSina_bind()) {
                            tv_weibo.setText(R.string.hasbinded);
                        } else {
                            tv_weibo.setText(R.string.nobind);
                        }
                    } else {
                        Myapp.showToast("获取数据失败，请检查！");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // getbinddata stays null after a network error, so the labels cannot be tapped
                // until the screen is opened again.
                Myapp.showToast("获取网络失败，请检查网络！");
            }
        });
        mQueue.add(bindListreRequest);
    }

    /**
     * 平台登录验证 type==1微信 type==2新浪微博 type==3qq
     */
    private void platformLogin(int type) {
        // The spinner is dismissed later by bindHandler when a cancel, error or completion message
        // arrives.
        showDialog();
        Platform platform = null;
        switch (type) {
            case weChatLogin:
                // realChoice is set before authorize so that bind and the cancel and error toasts
                // know which source was chosen.
                realChoice = "weixin";
                platform = ShareSDK.getPlatform(context, Wechat.NAME);
                break;
            case sinaLogin:
                realChoice = "sina";
                platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                break;
            case qqLogin:
                realChoice = "qq";
                platform = ShareSDK.getPlatform(context, QQ.NAME);
                break;
            default:
                break;
        }
        // 关闭sso授权
        platform.SSOSetting(false);
        // A fresh MyOauthListener is attached each time, so callbacks reach this screen's
        // bindHandler.
        platform.setPlatformActionListener(new MyOauthListener());
        // A stored authorization is removed first, so authorize performs a new one instead of
        // reusing saved credentials.
        if (platform.isValid()) {
            platform.removeAccount();
        }
        // The result arrives later through MyOauthListener.
        platform.authorize();
    }

    /**
     * Forwards every ShareSDK callback to bindHandler as a message, so the dialog, toast and
     * request work all happen in handleMessage.
     */
    private class MyOauthListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            bindHandler.sendEmptyMessage(onOAuthCancel);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // res is only logged; the id used for binding comes from platform.getDb() in
            // bindHandler.
            if (res != null) {
                Myapp.e("login", "" + res.toString());
            } else {
                Myapp.e("login授权操作", "res null" + "id:" + platform.getDb().getUserId()
                        + "name:" + platform.getDb().getUserName() + "icon:"
                        + platform.getDb().getUserIcon() + "性别:"
                        + platform.getDb().getUserGender());
            }
            Message mes = Message.obtain();
            mes.what = onOAuthCompete;
            // The platform travels in obj so the handler can read its PlatformDb.
            mes.obj = platform;
            bindHandler.sendMessage(mes);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message message = Message.obtain();
            message.what = onOAuthError;
            message.arg1 = action;
            bindHandler.sendMessage(message);
        }

    }

    /**
     * Created without a Looper while the activity object is built, so messages are handled on the
     * main thread's looper, where views may be touched.
     */
    public Handler bindHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case onOAuthCompete:// 授权成功
                    dissDialog();
                    Platform platform = (Platform) msg.obj;
                    PlatformDb db = platform.getDb();
                    // openid must be set before bind, which reads it when it builds the URL.
                    openid = db.getUserId();
                    bind();
                    break;
                case onOAuthCancel:// 授权取消
                    dissDialog();
                    // The toast names the source taken from realChoice, which platformLogin set
                    // before authorizing.
                    if (realChoice.equals("weixin")) {
                        Myapp.showToast("绑定微信取消");
                    } else if (realChoice.equals("sina")) {
                        Myapp.showToast("绑定新浪微博取消");
                    } else if (realChoice.equals("qq")) {
                        Myapp.showToast("绑定QQ取消");
                    }
                    break;
                case onOAuthError:// 授权异常
                    dissDialog();
                    if (realChoice.equals("weixin")) {
                        Myapp.showToast("绑定微信发生错误,请重试");
                    } else if (realChoice.equals("sina")) {
                        Myapp.showToast("绑定新浪微博发生错误,请重试");
                    } else if (realChoice.equals("qq")) {
                        Myapp.showToast("绑定QQ发生错误,请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One dialog is built on the first call with this activity's context; later calls show the
     * same instance again.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在操作,请稍候..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    private void dissDialog() {
        // The guard lets callers dismiss without tracking whether a dialog was ever created or
        // shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
