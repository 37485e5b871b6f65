/*
 * Displays a list of GetShareData posts, one row per item, and handles liking, commenting and
 * sharing for each row. getView fills a cached ViewHolder, lays out the post's comma-separated
 * picture URLs in a grid of one, two or three columns, and attaches click handlers. DianZan,
 * Comment and ZhuanFa send Volley GET requests. When a request succeeds, they update the same
 * GetShareData object in memory and call notifyDataSetChanged, so the counts are redrawn without
 * reloading the list. Sharing relies on state held across calls: a share-icon click stores its row
 * in getShareData, then the share popup's buttons and myHandler read that field later.
 */
package cn.dradedex.runlake.adapter;

import cn.dradedex.runlake.application.Constant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradedex.runlake.ImagePagerActivity;
import cn.dradedex.runlake.MyIntroduce;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.application.ShareContentCustomizeRunAndCamera;
import cn.dradedex.runlake.bean.Comment;
import cn.dradedex.runlake.bean.GetShareData;
import cn.dradedex.runlake.bean.Zan;
import cn.dradedex.runlake.customview.MyCustomPopUpWindow;
import cn.dradedex.runlake.customview.NoScrollGridView;
import cn.dradedex.runlake.customview.RoundImageViewByXfermode;
import cn.dradedex.runlake.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第二页适配器
 */
public class SquareListViewAdapter2 extends BaseAdapter {

    /**
     * Adapter包含的数据
     */
    private List<GetShareData> shareData;
    /**
     * 上下文
     */
    private Context context;

    /* ImageLoader */
    /**
     * 图片地址集合
     */
    private ArrayList<String> image_urls_list = new ArrayList<String>();
    /**
     * ImageLoader的显示配置
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.gostart_img3).showImageOnFail(R.drawable.gostart_img3).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /* PopupWindow */
    /**
     * 评论的PopupWindow
     */
    private PopupWindow pop;
    /**
     * 分享的CustomPopupWindow
     */
    public MyCustomPopUpWindow sharePop;
    /**
     * 分享PopupWindow的锚点控件
     */
    private View parent;

    /* 点击事件 */
    /**
     * 自定义点击事件监听器
     */
    private MyAdapterClickListenr clickListener = new MyAdapterClickListenr();

    /**
     * Volley请求队列
     */
    private RequestQueue mQueue;

    /**
     * 判断是否显示gridview
     */
    private HashMap<Integer, Boolean> myHashMap = new HashMap<Integer, Boolean>();

    // 分享成功
    public static final int SHARE_COMPLETE = 3;
    // 分享失败
    public static final int SHARE_FAILED = 2;
    // 分享取消
    public static final int SHARE_CANCEL = 1;


    /**
     * 转发确认的dialog
     */
    private Dialog dialog;

    /**
     * 用来全局保存当前点击的cell数据
     */
    private GetShareData getShareData;

    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
     * is only meaningful inside a single getView run.
     */
    ViewHolder holder = null;

    /**
     * 分享平台的监听器
     */
    private class SharePlatformListener implements PlatformActionListener {
        @Override
        public void onError(Platform platform, int action, Throwable arg2) {
            Myapp.e("test share", "tab3 share error");
            // Each callback sends only a message code to myHandler, so the toast and any count
            // change run on the Handler's thread rather than on the thread the share library calls
            // back on.
            myHandler.sendEmptyMessage(SHARE_FAILED);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
            Myapp.e("test share", "tab3 share compete");
            myHandler.sendEmptyMessage(SHARE_COMPLETE);

        }

        @Override
        public void onCancel(Platform platform, int action) {
            Myapp.e("test share", "tab3 share cancel");
            myHandler.sendEmptyMessage(SHARE_CANCEL);
        }


    }

    /**
     * 分享平台的handler
     */
    private Handler myHandler = new Handler() {

        // Maps the share result codes to toasts. On SHARE_COMPLETE it also increments the repost
        // count of getShareData, the row whose share icon was tapped last, and redraws the list.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_CANCEL:
                    Myapp.showToast("分享取消");
                    break;
                case SHARE_FAILED:
                    Myapp.showToast("分享失败");
                    break;
                case SHARE_COMPLETE:
                    Myapp.showToast("分享成功");
                    // A null or empty count string starts from 0, so the first successful share
                    // stores "1". Otherwise the string is parsed as a decimal number, so "7"
                    // becomes "8".
                    int zhuanfa_num = 0;
                    if (!TextUtils.isEmpty(getShareData.getZhuanfa())) {
                        zhuanfa_num = Integer.valueOf(getShareData.getZhuanfa());
                    }
                    zhuanfa_num++;
                    getShareData.setZhuanfa(zhuanfa_num + "");
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };

    /*
     * Data，传进来的数据
     */
    public SquareListViewAdapter2(Context context, View parent, List<GetShareData> shareData) {
        this.context = context;
        this.parent = parent;
        // Each adapter instance creates its own Volley queue, and the like, comment and repost
        // requests from this adapter all go into it.
        mQueue = Volley.newRequestQueue(context);
        this.shareData = shareData;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return shareData == null ? 0 : shareData.size();
    }

    @Override
    public GetShareData getItem(int position) {
        return shareData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // stored in its tag, which is why every field below must be set again on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            // 加载布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.tab3_item, null);
            // 图片的gridview
            holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);

            /* 图片 */
            // 转发者的头像，圆形
            holder.iv_pic = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_friends_item_logo);
            holder.rl_main = (RelativeLayout)convertView.findViewById(R.id.rl_main);
            // 文字
            // 转发者的名字
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_friends_item_name);
            // 第几天
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_friends_item_days);
            // 第几公里
            holder.how_instance = (TextView) convertView.findViewById(R.id.tv_friends_item_distance);
            // 转发内容
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            // 时间
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            
         // 点赞
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            // 评论
            holder.iv_ping = (ImageView) convertView.findViewById(R.id.iv_ping);
            // 转发
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            // 点赞数
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan_count);
            // 评论数
            holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping_count);
            // 转发数
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share_count);
            
            // 设置标记
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the previous item's text, visibility and listeners
            // until the code below overwrites them.
            holder = (ViewHolder) convertView.getTag();
        }

        // 得到一个GetShareData对象（这个adapter传入的数据）
        final GetShareData itemEntity = getItem(position);

        // Addtime is turned into display text by Utils.getStandardDate before it is shown in
        // tv_time.
        String data = Utils.getStandardDate(itemEntity.getAddtime());

        // pic holds the post's image URLs in one string, separated by commas. An empty or null
        // value hides the grid in the else branch further down.
        String newpic = itemEntity.getPic();
        // 测试
        Log.i("shuju", "" + newpic);
        // newpic为空则不设置
        if (!TextUtils.isEmpty(newpic)) {
            Myapp.e("adapter2", "cell位置:" + position + "该字段不为空的话也设置下显示");
            // 接口返回的图片是用逗号隔开的，这里进行切割，变成一个集合
            String[] image_urls = newpic.split(",");

            // This list is built fresh for each row and captured by this row's item click
            // listener, so tapping a thumbnail opens only this post's images.
            final ArrayList<String> image_urls_list = new ArrayList<String>();
            for (int i = 0; i < image_urls.length; i++) {

                image_urls_list.add(image_urls[i]);
            }
            // 根据集合的数量来判断gridview的显示
            // 0则不显示
            if (image_urls_list.size() == 0) {
                // An empty result happens when pic contains only commas, because String.split
                // drops trailing empty strings. For example, "," splits into zero parts, so the
                // grid is hidden.
                myHashMap.put(position, false);
                Myapp.e("adapter2", "cell位置:" + position + "集合数量为0");

                Myapp.e("getView", "listview该列的gridview没有图片");
                // 0则不显示
                holder.gridview.setVisibility(View.GONE);
            }
            // 1则设置下显示
            else if (image_urls_list.size() == 1) {
                // A single image gets one column with a fixed width of 350, so it is not stretched
                // across the row.
                myHashMap.put(position, true);
                holder.gridview.setVisibility(View.VISIBLE);
                Myapp.e("adapter2", "cell位置:" + position + "集合数量为1" + "设置下显示");
                // 1则设置一列
                holder.gridview.setNumColumns(1);
                // 设置列宽
                holder.gridview.setColumnWidth(350);
                // 为gridview设置适配器
                holder.gridview.setAdapter(new ScrollGridViewAdapter1(context, image_urls_list));
            }
            // 2或者4则设置下显示
            else if (image_urls_list.size() == 2 || image_urls_list.size() == 4) {
                // Two or four images use two columns, giving a 1x2 or 2x2 block.
                myHashMap.put(position, true);
                holder.gridview.setVisibility(View.VISIBLE);
                Myapp.e("adapter2", "cell位置:" + position + "集合数量为2或者4" + "也设置下显示");
                // 2或者4则设置两列
                holder.gridview.setNumColumns(2);
                // 为gridview设置适配器
                holder.gridview.setAdapter(new ScrollGridViewAdapter1(context, image_urls_list));
            }
            // 3或者大于4则设置下显示
            else {
                // Every remaining count reaches this branch, and all of them are 3 or above 4. For
                // example, "a,b,c,d,e" gives 5 URLs and a three-column grid with two rows.
                if (image_urls_list.size() == 3 || image_urls_list.size() > 4) {
                    myHashMap.put(position, true);
                    holder.gridview.setVisibility(View.VISIBLE);
                    Myapp.e("adapter2", "cell位置:" + position + "集合数量为3或者大于4" + "也设置下显示");
                    // 设置三列
                    holder.gridview.setNumColumns(3);
                    holder.gridview.setAdapter(new ScrollGridViewAdapter1(context, image_urls_list));

                }

            }
            // The index passed in is the tapped cell's position within this row's grid, and it
            // becomes the starting page in the image browser.
            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positionm, long id) {
                    // 打开图片浏览器
                    imageBrower(positionm, image_urls_list);

                }
            });
        } else {
            // Rows without pictures must hide the grid explicitly; otherwise a recycled view could
            // still show another post's images.
            myHashMap.put(position, false);
            Myapp.e("adapter2", "该字段为空的话也设置下隐藏");
            holder.gridview.setVisibility(View.GONE);
        }

        // 点击头像，跳转到个人信息
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemEntity.getUid().equals(Myapp.getUserInfoResponse.getData().getId())) {
                    MyIntroduce.actionStart(context, itemEntity.getUid(), "0", itemEntity.getHx_name(), 0);
                } else {
                    MyIntroduce.actionStart(context, itemEntity.getUid(), "0", itemEntity.getHx_name(), 1);
                }
            }
        });

        // position, content and the formatted time are copied straight from the item; how_instance
        // shows the position string.
        holder.tv_introduce.setText(itemEntity.getContent());
        holder.how_instance.setText(itemEntity.getPosition());
        holder.tv_time.setText(data);

        // 转发者的名字
        holder.tv_name.setText(itemEntity.getNickname());
        // 使用ImageLoader解析图片
        ImageLoader.getInstance().displayImage(itemEntity.getPhoto(), holder.iv_pic, options);
        // 点击头像
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the profile of the post's author. The last argument is 0 when the author's
                // uid equals the logged-in user's id, and 1 for anyone else.
                if (itemEntity.getUid().equals(Myapp.getUserInfoResponse.getData().getId())) {
                    MyIntroduce.actionStart(context, itemEntity.getUid(), "0", itemEntity.getHx_name(), 0);
                } else {
                    MyIntroduce.actionStart(context, itemEntity.getUid(), "0", itemEntity.getHx_name(), 1);
                }
            }
        });



        // 点赞数
        if (itemEntity.getZan() == null) {
            // 如果为空，点赞数为0
            holder.tv_zan.setText("0");
        } else {
            // 显示点赞人数
            holder.tv_zan.setText(itemEntity.getZan().size() + "");
        }

        // 评论
        if (itemEntity.getComment() == null) {
            // A null comment list counts as zero comments. Otherwise the count is the list's size,
            // which Comment grows locally after a successful post.
            holder.tv_ping.setText("0");
        }else {
            holder.tv_ping.setText(itemEntity.getComment().size()  + "");
        }
        // 转发
        if (!TextUtils.isEmpty(itemEntity.getZhuanfa())) {
            // zhuanfa is shown as received, and both ZhuanFa and myHandler increment it locally
            // after a share.
            holder.tv_share.setText(itemEntity.getZhuanfa());
        }else {
            holder.tv_share.setText("0");
        }

        // 点赞监听
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up when the button is clicked, so it is the object currently
                // at this position in shareData.
                DianZan(shareData.get(position));

            }
        });

        // 评论监听
        holder.iv_ping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment popup is anchored to the clicked icon but shown at the bottom of the
                // screen.
                showCommentpop(v, position);
            }
        });

        // 转发监听
        holder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This stored row is what the share popup's buttons and myHandler act on later, so
                // it must be set before showSharePop is called.
                getShareData = getItem(position);
                showSharePop();
            }
        });

        return convertView;
    }

    /**
     * 点赞功能
     * 
     * @param getShareData
     */
    private void DianZan(final GetShareData getShareData) {
        // Sends the login code and the post id as query parameters. The server's reply decides
        // whether the like counts.
        String url = Constant.baseUrl + Constant.DianZan + "?code=" + Myapp.code + "&id=" + getShareData.getId();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty body, unparsable JSON and a network error each end with only a toast;
                // the like list is left unchanged in all three cases.
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response zanreResponse;
                    try {
                        zanreResponse = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("点赞失败，请检查网络重试！");
                        return;
                    }
                    // A like counts only when isSuccess is true and status equals 1. Status -4
                    // means the user has already liked this post, and any other status is treated
                    // as a failure.
                    if (zanreResponse.isSuccess() && zanreResponse.getStatus() == 1) {
                        Myapp.showToast("点赞成功！");
                        // 本地增加一条赞
                        Zan tempZan = new Zan();
                        // The local like records its time in Unix seconds, for example
                        // 1700000000123 ms becomes "1700000000". Both logourl and photo get the
                        // user's logo URL.
                        tempZan.setAddtime(System.currentTimeMillis() / 1000 + "");
                        tempZan.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
                        tempZan.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
                        tempZan.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
                       
                        // A post with no likes yet has a null list, so a new one-element list is
                        // created; otherwise the like is appended to the existing list.
                        if (getShareData.getZan() == null) {
                            List<Zan> list = new ArrayList<Zan>();
                            list.add(tempZan);
                            getShareData.setZan(list);
                        }else {
                            getShareData.getZan().add(tempZan);
                        }
                        // The redraw makes tv_zan show the new list size, so the count goes up by
                        // one without reloading.
                        notifyDataSetChanged();
                    } else {
                        if (zanreResponse.getStatus() == -4) {
                            Myapp.showToast("你已经赞过了，无需重复点赞");
                        } else {
                            Myapp.showToast("点赞失败");
                        }
                    }

                } else {
                    Myapp.showToast("点赞失败了，请检查网络重试！");
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Myapp.showToast("点赞失败，请检查网络重试！");

            }
        });
        // Nothing happens until the request is queued, and its result arrives later through the
        // listeners above.
        mQueue.add(request);
    }

    /**
     * 评论
     * 
     * @param getShareData
     * @param comment
     */
    private void Comment(final GetShareData getShareData, final String comment) {


        // The comment text is converted by Utils.gb2312ToUtf8 and then appended to the URL as the
        // comment parameter.
        String commentResult = Utils.gb2312ToUtf8(comment);

        String url = Constant.baseUrl + Constant.Comment + "?code=" + Myapp.code + "&id=" + getShareData.getId() + "&comment=" + commentResult;

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response res;
                    try {
                        res = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("评论失败，请检查网络重试！");
                        return;
                    }
                    // Only isSuccess is checked here, unlike liking, which also requires status 1.
                    if (res.isSuccess()) {
                        Myapp.showToast("评论成功！");
                        // 本地增加一条评论
                        Comment tempComment = new Comment();
                        // The local comment stores the original text rather than the converted
                        // one, with the time in Unix seconds and the user's logo and nickname, so
                        // it looks like a server comment.
                        tempComment.setAddtime(System.currentTimeMillis() / 1000 + "");
                        tempComment.setContent(comment);
                        tempComment.setLogourl(Myapp.getUserInfoResponse.getData().getLogourl());
                        tempComment.setPhoto(Myapp.getUserInfoResponse.getData().getLogourl());
                        tempComment.setNickname(Myapp.getUserInfoResponse.getData().getNickname());
                        // 如果评论列表为空，那么自己重新建一个集合
                        if (getShareData.getComment() == null) {
                            // The new list is set on the item first and then filled, so the item
                            // always holds the same list object that tv_ping counts.
                            List<Comment> templist = new ArrayList<Comment>();
                            getShareData.setComment(templist);
                            getShareData.getComment().add(tempComment);
                        }
                        // 如果不为空，那么直接增加一个评论
                        else {
                            getShareData.getComment().add(tempComment);
                        }
                        notifyDataSetChanged();
                    } else {
                        // On failure the server's own message is shown to the user.
                        Myapp.showToast(res.getMessage());
                    }
                } else {
                    Myapp.showToast("评论失败了，请检查网络重试！");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Myapp.showToast("评论失败，请检查网络重试！");

            }
        });
        mQueue.add(request);

    }

    /**
     * 转发功能
     *
     * @param getShareData
     * @param desc
     * @param position
     */
    private void ZhuanFa(final GetShareData getShareData, String desc, String position) {

        // The location name is converted like a comment's text. An empty result is replaced with a
        // placeholder saying no location was found, so the position parameter is never empty.
        String location = Utils.gb2312ToUtf8(position);

        if (TextUtils.isEmpty(location)) {
            location = "未获取到位置信息";
        }
        // desc is appended as given, and the timeline button passes an empty string.
        String url = Constant.baseUrl + Constant.Zhuanfa + "?code=" + Myapp.code + "&id=" + getShareData.getId() + "&desc=" + desc + "&position=" + location;

        StringRequest zhuanfareRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response zhuanfaRes;
                    try {
                        zhuanfaRes = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("转发失败，请检查网络！");
                        return;
                    }
                    // On success the repost count is bumped in the same way as in myHandler, for
                    // example "" becomes "1" and "12" becomes "13".
                    if (zhuanfaRes.isSuccess()) {
                        Myapp.showToast("转发成功！");
                        // 本地修改转发的数量
                        int zhuanfa_num = 0;
                        if (!TextUtils.isEmpty(getShareData.getZhuanfa())) {
                            zhuanfa_num = Integer.valueOf(getShareData.getZhuanfa());

                        }
                        zhuanfa_num++;
                        getShareData.setZhuanfa(zhuanfa_num + "");
                        notifyDataSetChanged();
                    } else {
                        Myapp.showToast("转发失败," + zhuanfaRes.getMessage());
                    }
                } else {
                    Myapp.showToast("转发失败了，请检查网络！");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Myapp.showToast("转发失败，请检查网络！");

            }
        });
        mQueue.add(zhuanfareRequest);


    }

    /**
     * 显示评论的Pop
     * 
     * @param v
     * @param position
     */
    private void showCommentpop(View v, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.discussdialog, null);
        final Button btn_sended = (Button) view.findViewById(R.id.btn_sended);
        final EditText my_edits = (EditText) view.findViewById(R.id.my_edits);
        // A new popup is created each time and stored in pop, so the send button dismisses the
        // popup it belongs to.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置点击其他地方，消失
        // 设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        // A non-null background lets touches outside the popup dismiss it. Focusability lets the
        // EditText receive typed input.
        pop.setOutsideTouchable(true);

        // 设置获取焦点,让点击其他区域pop消失
        pop.setFocusable(true);
        // ADJUST_RESIZE resizes the window when the soft keyboard opens, so the input at the
        // bottom stays visible.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int x = 0;
        int y = 0;
        // The offsets are 0, so the popup sits at the very bottom of the window.
        pop.showAtLocation(v, Gravity.BOTTOM, x, y);

        // 点击发送后的逻辑
        btn_sended.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Whatever is in the box is sent, including an empty string. The popup closes
                // right away, before the server answers.
                String content = my_edits.getText().toString();
                Comment(getItem(position), content);
                pop.dismiss();

            }
        });
    }

    /**
     * 显示转发确认对话框
     * 
     * @param position
     */
    private void ShowDeleteDialog(final int position) {

        // 生成布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.show_zhuanfadialog, null);

        Button canclebtn = (Button) view.findViewById(R.id.btn_cancel);
        Button surebtn = (Button) view.findViewById(R.id.btn_sure);

        // A new title-less dialog replaces the field each time, so the cancel and confirm buttons
        // dismiss the dialog they were created with.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();

        canclebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        surebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZhuanFa(Myapp.sharedata.get(position), "nanbeihu", Myapp.locationName);
                dialog.dismiss();

            }
        });


    }

    /**
     * 图片浏览器
     * 
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // Passes the full URL list and the tapped index, so the pager opens on the image the user
        // tapped.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls2);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        context.startActivity(intent);
    }

    /**
     * 显示分享的Pop
     */
    private void showSharePop() {
        // The share popup is built once and reused. Later calls only toggle it, and each option
        // button shares the single clickListener.
        if (sharePop == null) {
            sharePop = new MyCustomPopUpWindow(context, parent);
            View view = View.inflate(context, R.layout.share_road, null);
            sharePop.setContentView(view);
            // The popup is not focusable.
            sharePop.setFocusable(false);
            // 设置监听
            view.findViewById(R.id.ll_share_road_timeline).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_share_road_wechat).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_share_road_sina).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_share_road_qq).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_share_cancel).setOnClickListener(clickListener);
        }
        // Each call flips the visibility. This is why every option in MyAdapterClickListenr calls
        // showSharePop first: the popup is showing at that moment, so the call closes it.
        if (sharePop.isShowing()) {
            sharePop.dismiss();
        } else {
            // 显示
            sharePop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        }

    }

    /**
     * 自定义的点击事件监听器
     */
    public class MyAdapterClickListenr implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every branch acts on getShareData, the row stored when its share icon was tapped.
            switch (v.getId()) {
                // 分享到朋友圈
                case R.id.ll_share_road_timeline:
                    showSharePop();
                    // The timeline option reposts through the app's own server via ZhuanFa instead
                    // of the share library, using the current location name.
                    ZhuanFa(getShareData, "", Myapp.locationName);
                    break;
                // 分享到微信好友
                case R.id.ll_share_road_wechat:
                    showSharePop();
                    // The WeChat, Weibo and QQ options open the share library for that one
                    // platform, and the result comes back through SharePlatformListener.
                    showShare(Wechat.NAME, getShareData);
                    break;
                // 分享到新浪微博
                case R.id.ll_share_road_sina:
                    showSharePop();
                    showShare(SinaWeibo.NAME, getShareData);
                    break;
                // 分享到QQ
                case R.id.ll_share_road_qq:
                    showSharePop();
                    showShare(QQ.NAME, getShareData);
                    break;
                // 取消分享
                case R.id.btn_share_cancel:
                    // Cancel only toggles the popup, which closes it because it is showing.
                    showSharePop();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 延伸的分享模块
     * 
     * @param platform
     * @param getShareData
     */
    private void showShare(String platform, GetShareData getShareData) {
        // Builds a share with a fixed title, the app logo and the target URL, shown as a dialog.
        OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle("约跑南北湖,一起约跑吧!");
        oks.setSilent(false);
        oks.setDialogMode();
        oks.setImageUrl(Constant.app_logo_rul);
        // 地址
        oks.setUrl(Constant.app_target_url);
        // A new listener is attached for each share, and it reports the result to myHandler.
        oks.setCallback(new SharePlatformListener());


        // The share library is told not to use single sign-on during authorization.
        oks.disableSSOWhenAuthorize();
        // A non-null platform sends the share straight to that platform; with null, no platform is
        // set on OnekeyShare.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 分享的图片地址
        String[] image_urls = TextUtils.isEmpty(getShareData.getPic()) ? null : getShareData.getPic().split(",");
        // The post's content, the app URL and its images go to ShareContentCustomizeRunAndCamera.
        // The image array is null when the post has no pictures, and otherwise holds the
        // comma-separated URLs, so "a,b" gives two entries.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeRunAndCamera(getShareData.getContent(), Constant.app_url, image_urls));
        oks.show(context);
    }

    /**
     * Viewholder
     */
    class ViewHolder {
        /** 内层布局的gridview对象 */
        NoScrollGridView gridview;

        /* 图片 */
        /** 转发者的头像 */
        RoundImageViewByXfermode iv_pic;
        RelativeLayout rl_main;

        /* 简介 */
        /** 转发者的名字 */
        TextView tv_name;
        /** 第几天 */
        TextView tv_days;
        /** 第几公里 */
        TextView how_instance;

        /* 文字 */
        /** 转发板块的内容 */
        TextView tv_introduce;
        /** 显示转发时间的textview */
        TextView tv_time;

        /* 按键 */
        /** 点赞 */
        ImageView iv_zan;
        /** 评论 */
        ImageView iv_ping;
        /** 转发 */
        ImageView iv_share;
        /** 点赞数 */
        TextView tv_zan;
        /** 评论数 */
        TextView tv_ping;
        /** 转发数 */
        TextView tv_share;

    }

}
