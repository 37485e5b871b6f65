/*
 * Hosts the app's main screen: a four-page ViewPager driven by a bottom tab bar, plus static hooks
 * (a Handler, a wake lock, a vibrator and the last created context) that other classes use.
 * onCreate registers a download-complete receiver, asks the server for splash data, and, when the
 * server version is higher than the stored one, queues DownloadManager jobs through the handler
 * and records each in the local pic table with state 0. When a download finishes, the receiver
 * posts to the handler, which sets that row's state to 1 and stores the server version. The
 * activity also reports online status 1 to the server when created and status 2 when destroyed,
 * then logs out of the chat session. Because most fields are static, they hold whatever the most
 * recent onCreate set, and the static helpers depend on onCreate having run first.
 */
package cn.dradedex.runlake;

import cn.dradedex.runlake.application.Constant;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.adapter.MainViewPagerAdapter;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.ShowPicDataCell;
import cn.dradedex.runlake.bean.ShowPicResponse;
import cn.dradedex.runlake.fragment.Tab1Fragment;
import cn.dradedex.runlake.fragment.Tab2Fragment;
import cn.dradedex.runlake.fragment.Tab3Fragment;
import cn.dradedex.runlake.fragment.Tab4Fragment;
import cn.dradedex.runlake.util.MyDateBaseOpenHelper;
import cn.dradedex.runlake.util.MyDateBaseUtils;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static members are shared by every instance, so calls from other screens always reach the views
 * and objects of the instance created last.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and returned by getMainContext; downLoadPic also uses it to open the
     * database. It is null until the first onCreate.
     */
    private static Context context;
    private static ViewPager vp_main;
    /**
     * Filled by initView in index order, so index i is both the tab and the ViewPager page i.
     */
    private RelativeLayout[] rl_bottom = new RelativeLayout[4];
    private ImageView[] iv_bottom = new ImageView[4];
    private TextView[] tv_bottom = new TextView[4];
    /**
     * Tab currently drawn as selected; setImageAndTextColor resets this one before it stores the
     * new position.
     */
    private int lastPosition = 0;
    private List<Fragment> fragmentList = new ArrayList<>();
    //匹配三组控件Id的数组
    private int[] rl_bottom_id = {R.id.rl_cell_bottom1, R.id.rl_cell_bottom2, R.id.rl_cell_bottom3, R.id.rl_cell_bottom4};
    /**
     * The three id arrays are read with the same loop index, so they must keep the same length and
     * tab order.
     */
    private int[] iv_bottom_id = {R.id.iv_cell_bottom1, R.id.iv_cell_bottom2, R.id.iv_cell_bottom3, R.id.iv_cell_bottom4};
    private int[] tv_bottom_id = {R.id.tv_cell_bottom1, R.id.tv_cell_bottom2, R.id.tv_cell_bottom3, R.id.tv_cell_bottom4};
    /**
     * Created up front and handed to the adapter in this order; onBackPressed also reads
     * tab1Fragment's popup windows directly.
     */
    private Tab1Fragment tab1Fragment = new Tab1Fragment();
    private Tab2Fragment tab2Fragment = new Tab2Fragment();
    private Tab3Fragment tab3Fragment = new Tab3Fragment();
    private Tab4Fragment tab4Fragment = new Tab4Fragment();
    /**
     * Unread badge, written only by the setmessagecountshow branch of mainHandler.
     */
    public static TextView tv_message_noreadcount;
    private float bottom_x;
    /**
     * Y position of the bottom bar, captured once in initView and used as the resting point for
     * the slide animations.
     */
    private static float bottom_y;
    public static LinearLayout ll_mainactivity_bottom;
    private int screenWidth;
    private int screenHeight;
    /**
     * Created in onCreate before getPicStrFromNet runs, because that static method and both status
     * requests add to this queue.
     */
    private static RequestQueue mainRequestQueue;
    private static ShowPicResponse showPic;
    /**
     * Message codes for mainHandler. Codes 0 to 3 are only sent from inside this class, while 4
     * and 5 are public for other screens. All six values must stay distinct because the switch
     * dispatches on them.
     */
    private static final int showbottom = 0;
    private static final int hidenbottom = 1;
    private static final int goDownLoadPic = 2;
    private static final int downloadOverUpdateDb = 3;
    /**
     * 消息个数
     */
    public static final int setmessagecountshow = 4;

    /**
     * 跳转 viewpager
     */
    public static final int switchViewPager = 5;

    /**
     * Assigned in onCreate; null until then.
     */
    public static Vibrator mainVibrator;//定义震动类

    /**
     * A no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so every case below runs on that thread.
     */
    public static Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // hidenbottom arrives 200 ms after the 200 ms fade-out starts, so the bar becomes
                // GONE once it is already invisible.
                case showbottom:
                    ll_mainactivity_bottom.setVisibility(View.VISIBLE);
                    break;
                case hidenbottom:
                    ll_mainactivity_bottom.setVisibility(View.GONE);
                    break;
                case goDownLoadPic:
                    downLoadPic();
                    break;
                case downloadOverUpdateDb:
                    // msg.obj is the broadcast intent from mainBroadcastReceiver. A missing
                    // download id reads as 0. The matching row, written by downLoadPic with
                    // filestate 0, is set to 1.
                    Intent intent1 = (Intent) msg.obj;
                    long filedmid = intent1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    ContentValues values = new ContentValues();
                    values.put("filestate", 1);
                    String[] whereArgs = {filedmid + ""};
                    MyDateBaseUtils.updateValue(MyDateBaseOpenHelper.picTableName, values, "filedmid=?", whereArgs);
                    // Storing the server version under splashversion makes the next
                    // getPicStrFromNet comparison come out equal. This runs on every completed
                    // download, not once per batch.
                    if (showPic != null) {
                        String version = showPic.getData().getVersion();
                        boolean b = Myapp.editSp("splashversion", version);
                        if (b) {
                            Myapp.e("mainactivity", "编辑splash版本成功,当前版本:" + version);
                        } else {
                            Myapp.e("mainactivity", "编辑splash版本失败,当前版本:" + version);
                        }
                    }
                    break;
                case setmessagecountshow:
                    // Badge rules: 0 or less hides it, 1 to 99 shows the number, and 100 or more
                    // shows "99+". For example, 150 gives "99+", but Tab4 still receives the raw
                    // 150.
                    int numberCount = msg.arg1;
                    if (numberCount <= 0) {
                        tv_message_noreadcount.setText("0");
                        tv_message_noreadcount.setVisibility(View.GONE);
                        Myapp.e("mainactivity", "数量隐藏");
                    } else if (numberCount < 100) {
                        tv_message_noreadcount.setVisibility(View.VISIBLE);
                        tv_message_noreadcount.setText(numberCount + "");
                        Myapp.e("mainactivity", "数量显示100以内");
                    } else {
                        tv_message_noreadcount.setVisibility(View.VISIBLE);
                        tv_message_noreadcount.setText("99+");
                        Myapp.e("mainactivity", "数量显示100以外");
                    }
                    /**
                     * 通知tab4设置消息个数数
                     */
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = numberCount;
                    Tab4Fragment.tab4Handler.sendMessage(message);
                    break;
                case switchViewPager:
                    // arg1 is the page index. When the page changes, onPageSelected also updates
                    // the tab highlight.
                    int item = msg.arg1;
                    //设置viewpager跳转
                    vp_main.setCurrentItem(item);
                    break;
            }
        }
    };
    private PowerManager mainPowerManager;
    private static WakeLock mainWakeLock;
    /**
     * Registered in onCreate and unregistered in onDestroy. It posts the intent to mainHandler so
     * the database update runs on the handler's thread. It also sets iswelcome to true on each
     * completion.
     */
    private static BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate holds only this action, so other broadcasts do not
            // reach here through that registration.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                Message message = Message.obtain();
                message.obj = intent;
                message.what = downloadOverUpdateDb;
                mainHandler.sendMessage(message);
                Myapp.editSp("iswelcome", true);
            }
        }
    };

    /**
     * Starts this activity from any context the caller supplies.
     */
    public static void actionStart(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The order matters: context and the queue must exist before getPicStrFromNet adds its
        // request. The receiver is registered before any download can be started, so no completion
        // is missed.
        context = this;
        mainRequestQueue = Volley.newRequestQueue(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mainBroadcastReceiver, intentFilter);
        getPicStrFromNet();
        /**
         * 获得电量管理对象
         */
        mainPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here. lightAllTime acquires it and lightoneTime releases it, keeping the
        // screen bright in between.
        mainWakeLock = mainPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ("runlake"));
        /**
         * 震动对象
         */
        mainVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        initView();
        initEvent();
    }

    /**
     * 有网络时通知服务器上线
     */
    private void initEvent() {
        // The online report is sent only when the device has a network and Myapp.code is
        // non-empty; without a network, only a toast is shown.
        boolean nanBeiNetWork = Utils.isPhoneCanNetWork(context);
        if (nanBeiNetWork) {
            if (!TextUtils.isEmpty(Myapp.code)) {
                String url = Constant.baseUrl + Constant.dealOnlineUrl + "?code=" + Myapp.code + "&status=1";
                StringRequest onLineStringRequest = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Myapp.e("mainactivity", "上下线结果:" + response);
                        // Empty or unparseable responses end the callback quietly. Network errors
                        // reach the empty error listener and are ignored.
                        if (!TextUtils.isEmpty(response)) {
                            cn.dradedex.runlake.bean.Response response2;
                            try {
                                response2 = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                            } catch (JsonSyntaxException e) {
                                return;
                            }
                            if (response2.isSuccess()) {
                                Myapp.showToastDebug("上线成功");
                            } else {
                                Myapp.e("mainactivity", response2.getMessage());
                                Myapp.showToast(response2.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                mainRequestQueue.add(onLineStringRequest);
            }
        } else {
            Myapp.showToast("当前设备没有网络,请检查..");
        }
    }

    /**
     * 为其他activity提供context
     */
    public static Context getMainContext() {
        // Returns the context of the most recently created MainActivity, or null before any
        // onCreate.
        return context;
    }

    private void initView() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width and height are stored here; the shown code does not read them elsewhere.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        ll_mainactivity_bottom = (LinearLayout) findViewById(R.id.ll_mainactivity_bottom);
        // Read during onCreate, so these are the values the view has at that moment.
        bottom_x = ll_mainactivity_bottom.getX();
        bottom_y = ll_mainactivity_bottom.getY();
        // commit writes synchronously, so issavepawd is true on disk before the tabs are built.
        SharedPreferences.Editor editor = Myapp.sharedPreferences.edit();
        editor.putBoolean("issavepawd", true);
        editor.commit();

        tv_message_noreadcount = (TextView) findViewById(R.id.tv_message_noreadcount);
        MainListener mainListener = new MainListener();
        MyViewPagerChangeListener myViewPagerChangeListener = new MyViewPagerChangeListener();
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // One shared listener serves all four tab cells. It tells them apart by view id, not by
        // this loop index.
        for (int i = 0; i < rl_bottom_id.length; i++) {
            rl_bottom[i] = (RelativeLayout) findViewById(rl_bottom_id[i]);
            iv_bottom[i] = (ImageView) findViewById(iv_bottom_id[i]);
            tv_bottom[i] = (TextView) findViewById(tv_bottom_id[i]);

            rl_bottom[i].setOnClickListener(mainListener);
        }
        fragmentList.add(tab1Fragment);
        fragmentList.add(tab2Fragment);
        fragmentList.add(tab3Fragment);
        fragmentList.add(tab4Fragment);
        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        // With four pages, a limit of 4 keeps every page alive when it scrolls off screen, so the
        // fragments and their handlers persist.
        vp_main.setOffscreenPageLimit(4);
        vp_main.setAdapter(mainViewPagerAdapter);
        vp_main.setOnPageChangeListener(myViewPagerChangeListener);
    }

    /**
     * Positions outside 0 to 3 match no case and change nothing.
     */
    private void setTabImagePressed(int position) {
        switch (position) {
            case 0:
                iv_bottom[0].setImageResource(R.drawable.loverun_pressed);
                break;
            case 1:
                iv_bottom[1].setImageResource(R.drawable.gostart_pressed);
                break;
            case 2:
                iv_bottom[2].setImageResource(R.drawable.share_pressed);
                break;
            case 3:
                iv_bottom[3].setImageResource(R.drawable.mine_pressed);
                break;
        }
    }

    /**
     * Mirrors setTabImagePressed with the unselected drawables; other positions are ignored.
     */
    private void setTabImageNormol(int position) {
        switch (position) {
            case 0:
                iv_bottom[0].setImageResource(R.drawable.loverun_normol);
                break;
            case 1:
                iv_bottom[1].setImageResource(R.drawable.gostart_normol);
                break;
            case 2:
                iv_bottom[2].setImageResource(R.drawable.share_normol);
                break;
            case 3:
                iv_bottom[3].setImageResource(R.drawable.mine_normol);
                break;
        }
    }

    private class MainListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case moves the pager and then highlights the tab. If onPageSelected also fires,
            // calling setImageAndTextColor again with the same position resets and re-highlights
            // that same tab, so the end state is the same.
            switch (v.getId()) {
                case R.id.rl_cell_bottom1:
                    vp_main.setCurrentItem(0);
                    setImageAndTextColor(0);
                    break;
                case R.id.rl_cell_bottom2:
                    vp_main.setCurrentItem(1);
                    setImageAndTextColor(1);
                    break;
                case R.id.rl_cell_bottom3:
                    vp_main.setCurrentItem(2);
                    setImageAndTextColor(2);
                    break;
                case R.id.rl_cell_bottom4:
                    vp_main.setCurrentItem(3);
                    setImageAndTextColor(3);
                    break;
            }
        }
    }

    private class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setImageAndTextColor(position);
        }
    }

    /**
     * Resetting the old tab must happen before lastPosition is overwritten. For example, with
     * lastPosition 0 and position 2, tab 0 gets its normal icon and gray text, then tab 2 gets its
     * pressed icon and green text.
     */
    private void setImageAndTextColor(int position) {
        /**
         * 这个方法一是设置textview的颜色,二是设置底部背景图片
         */
        setTabImageNormol(lastPosition);
        tv_bottom[lastPosition].setTextColor(getResources().getColor(R.color.gray));
        lastPosition = position;
        setTabImagePressed(lastPosition);
        tv_bottom[lastPosition].setTextColor(getResources().getColor(R.color.perfect_user_info_green));
    }

    /**
     * Time of the last "press again" prompt. It starts at 0, so the first back press past the
     * checks above always prompts.
     */
    private long firsttime;

    @Override
    public void onBackPressed() {
        //如果有悬浮框,点击返回键为窗口消失
        if (tab1Fragment.yueMaPopupWindow != null && tab1Fragment.yueMaPopupWindow.isShowing()) {
            tab1Fragment.yueMaPopupWindow.dismiss();
        } else if (tab1Fragment.roadPopWindow != null && tab1Fragment.roadPopWindow.isShowing()) {
            tab1Fragment.roadPopWindow.dismiss();
        } else if (Myapp.sportingState == 1) {
            Myapp.showToast("运动尚未结束,不能退出程序!");
        } else if ((System.currentTimeMillis() - firsttime) > 2000l) {
            Myapp.showToast("再按一次,退出程序");
            firsttime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The offline report (status=2) and chat logout run only when Myapp.code is non-empty. The
     * receiver is unregistered and the wake lock released in every case.
     */
    protected void onDestroy() {
        super.onDestroy();
        Myapp.e("main", "activity 被销毁");
        if (!TextUtils.isEmpty(Myapp.code)) {
            String url = Constant.baseUrl + Constant.dealOnlineUrl + "?code=" + Myapp.code + "&status=2";
            StringRequest onLineStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Myapp.showToastDebug(response);
                    Myapp.e("mainactivity", response);
                    cn.dradedex.runlake.bean.Response response2;
                    try {
                        response2 = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    if (response2 != null) {
                        Myapp.e("mainactivity", response2.getMessage());
                        Myapp.showToastDebug(response2.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The queue is static, so the request is handed to the same queue that onCreate
            // created.
            mainRequestQueue.add(onLineStringRequest);
            EMChatManager.getInstance().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Myapp.e("main", "退出环信成功");
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    Myapp.e("main", "退出环信失败");
                }
            });
        }
        unregisterReceiver(mainBroadcastReceiver);
        MainActivity.lightoneTime();
    }

    /**
     * VISIBLE starts the 1000 ms slide-in at once and makes the bar visible after 200 ms. GONE
     * starts the 200 ms slide-out and hides the bar after 200 ms. Any other value, such as
     * View.INVISIBLE, does nothing.
     */
    public static void setBottomLayoutVisible(int type) {
        switch (type) {
            case View.VISIBLE:
                mainHandler.sendEmptyMessageDelayed(showbottom, 200);
                showLoveRunBottom();
                break;
            case View.GONE:
                hidenLoveRunBottom();
                mainHandler.sendEmptyMessageDelayed(hidenbottom, 200);
                break;
        }
    }

    /**
     * Alpha goes from 0 to 1 while translationY moves from 300 px below bottom_y back to bottom_y,
     * together over 1000 ms.
     */
    private static void showLoveRunBottom() {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(ll_mainactivity_bottom, "Alpha", 0f, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_mainactivity_bottom, "TranslationY", bottom_y + 300, bottom_y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * The reverse of showLoveRunBottom over 200 ms, matching the delay before hidenbottom sets
     * GONE.
     */
    private static void hidenLoveRunBottom() {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(ll_mainactivity_bottom, "Alpha", 1f, 0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_mainactivity_bottom, "TranslationY", bottom_y, bottom_y + 300f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * 请求splash图片接口,
     * 如果json不为空,解析json,比较版本,如果本地版本低于服务器版本,
     * 最后从json中拿出url开始下载
     */
    private static void getPicStrFromNet() {
        // The stored splashversion defaults to "1" when absent, and both versions are compared as
        // integers. For example, local "1" and server "3" give 1 < 3, so goDownLoadPic is posted.
        // Equal or lower server versions only log. showPic stays set for downLoadPic and the
        // completion handler.
        String url = Constant.baseUrl + Constant.showPicUrl;
        StringRequest picRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Myapp.e("mainactivity", "获取服务器上的splash信息:" + response);
                if (!TextUtils.isEmpty(response)) {
                    showPic = Myapp.gson.fromJson(response, ShowPicResponse.class);
                    if (showPic == null)
                        return;
                    boolean success = showPic.isSuccess();
                    if (success) {
                        String localSplashVersion = Myapp.sharedPreferences.getString("splashversion", "1");
                        String remoteSplashVersion = showPic.getData().getVersion();
                        if (!TextUtils.isEmpty(localSplashVersion) && !TextUtils.isEmpty(remoteSplashVersion)) {
                            int localSplash = Integer.valueOf(localSplashVersion);
                            int remoteSplash = Integer.valueOf(remoteSplashVersion);
                            if (localSplash < remoteSplash) {
                                mainHandler.sendEmptyMessage(goDownLoadPic);
                                Myapp.e("mainactivity", "当前splash版本低于服务端splash版本,去下载");
                            } else {
                                Myapp.e("mainactivity", "当前splash版本不低于服务端splash版本,坐等更新");
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mainRequestQueue.add(picRequest);
    }

    /**
     * Does nothing until getPicStrFromNet has parsed a response. createDb runs first so the table
     * calls below have a database. Each entry's file name is a prefix plus getNum() plus the type
     * from the URL; for example, num 2 with type ".jpg" gives "pic2.jpg".
     */
    private static void downLoadPic() {
        if (showPic == null)
            return;
        List<ShowPicDataCell> picList = showPic.getData().getPic();
        List<ShowPicDataCell> advList = showPic.getData().getAdv();
        MyDateBaseUtils.createDb(context, Constant.dbname, 1);
        for (ShowPicDataCell showPicDataCell : picList) {
            String fileurl = showPicDataCell.getPicurl();
            String fileType = Utils.getFileTypeFromUrl(fileurl);
            String fileName = "pic" + showPicDataCell.getNum() + fileType;
            long id = Utils.downLoad("runlake", fileName, fileurl);
            // A negative id means no download task was created, so no row is written for that
            // file.
            if (id < 0) {
                Myapp.e("mainShowPicDataCell", "使用downloadmanager创建下载任务失败");
            } else {
                //查找是否有此welcome的信息
                Cursor cursor = MyDateBaseUtils.getCursor(MyDateBaseOpenHelper.picTableName, "filename", fileName);
                // A null or empty cursor means no row has this file name yet, so the else branch
                // inserts one. Otherwise the existing row is updated to point at the new download
                // id with state 0.
                if (cursor != null && cursor.moveToFirst()) {
                    //有这个表项,修改
                    ContentValues welcomeValuse = new ContentValues();
                    welcomeValuse.put("filenumid", showPicDataCell.getNum());
                    welcomeValuse.put("filename", fileName);
                    welcomeValuse.put("filedmid", id);
                    welcomeValuse.put("filestate", 0);
                    long value = MyDateBaseUtils.updateValue(MyDateBaseOpenHelper.picTableName, welcomeValuse, "filename=?", new String[]{fileName});
                    if (value != -1) {
                        Myapp.e("mainactivity", "downloadmanager创建更新welocme下载任务完成" + welcomeValuse.toString());
                    } else {
                        Myapp.e("mainactivity", "downloadmanager创建更新welcome下载任务失败" + welcomeValuse.toString());
                    }
                } else {
                    //没有这个表项,插入
                    ContentValues welcomeValuse = new ContentValues();
                    welcomeValuse.put("filenumid", showPicDataCell.getNum());
                    welcomeValuse.put("filename", fileName);
                    welcomeValuse.put("filedmid", id);
                    welcomeValuse.put("filestate", 0);
                    long value = MyDateBaseUtils.insert2Db(MyDateBaseOpenHelper.picTableName, welcomeValuse);
                    if (value != -1) {
                        Myapp.e("mainactivity", "downloadmanager创建插入welocme下载任务完成" + welcomeValuse.toString());
                    } else {
                        Myapp.e("mainactivity", "downloadmanager创建插入welcome下载任务失败" + welcomeValuse.toString());
                    }
                }
                // Closed after either branch, because the cursor is only needed for the existence
                // check.
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        // Adv rows are inserted without looking for an existing row with the same file name,
        // unlike pic rows.
        for (ShowPicDataCell showPicDataCell : advList) {
            String fileurl = showPicDataCell.getPicurl();
            String fileType = Utils.getFileTypeFromUrl(fileurl);
            String fileName = "adv" + showPicDataCell.getNum() + fileType;
            long id = Utils.downLoad("runlake", fileName, fileurl);
            if (id < 0) {
                Myapp.e("mainShowPicDataCell", "使用downloadmanager创建下载任务失败");
            } else {
                //插入
                ContentValues splashValuse = new ContentValues();
                splashValuse.put("filenumid", showPicDataCell.getNum());
                splashValuse.put("filename", fileName);
                splashValuse.put("filedmid", id);
                splashValuse.put("filestate", 0);
                long value = MyDateBaseUtils.insert2Db(MyDateBaseOpenHelper.picTableName, splashValuse);
                if (value != -1) {
                    Myapp.e("mainactivity", "downloadmanager创建splash下载任务完成" + splashValuse.toString());
                } else {
                    Myapp.e("mainactivity", "downloadmanager创建splash下载任务失败" + splashValuse.toString());
                }
            }
        }
    }

    /**
     * 屏幕常亮
     */
    public static void lightAllTime() {
        // Wake locks are reference counted by default, so each acquire here needs a matching
        // release.
        mainWakeLock.acquire();
    }

    /**
     * 关闭屏幕常亮
     */
    public static void lightoneTime() {
        // The isHeld check is needed because releasing a wake lock that is not held throws, and
        // onDestroy calls this whether or not lightAllTime ran.
        if (mainWakeLock.isHeld()) {
            mainWakeLock.release();
        }
    }

    /**
     * 登录环信服务器
     */
    private void loginHuanXin(String userName, String password) {
        // On success, conversations are loaded on the UI thread through runOnUiThread; failures
        // are only logged with the reason message.
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("mainactivity", "登陆聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！失败原因:" + message);
            }
        });
    }
}
