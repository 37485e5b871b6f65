/*
 * Lists nearby users with an avatar, nickname and distance, and lets the user send a friend
 * request from each row. It extends ArrayAdapter, but overrides getCount and getItem to read its
 * own displayed list, myNearbyfriendsList. That list starts as a copy of the caller's list, and
 * the name filter swaps it out. The caller's list, nearbyfriendsList, stays the source that every
 * filter pass scans. The add icon sends a GET request through Volley, and a success raises
 * Main_HX_Contact_Activity.shouldRefresh. A separate helper sends a contact request through
 * EMContactManager on a background AsyncTask.
 */
package cn.dradedex.runlake.adapter;

import cn.dradedex.runlake.application.Constant;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.NearByFriendsInfo;
import cn.dradedex.runlake.huanxin.Main_HX_Contact_Activity;
import cn.dradedex.runlake.util.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NearbyFriendsListViewAdapter extends ArrayAdapter<NearByFriendsInfo> {

    /**
     * Rebuilt as a new list on every filter pass.
     */
    public ArrayList<NearByFriendsInfo> mFilteredArrayList;

    private Context context;
    /**
     * The caller's list, kept by reference. Filtering scans it, so changes the caller makes show
     * up on the next filter pass.
     */
    private List<NearByFriendsInfo> nearbyfriendsList;
    /**
     * The rows actually displayed. After the filter runs with an empty query, this becomes the
     * very same object as nearbyfriendsList.
     */
    public List<NearByFriendsInfo> myNearbyfriendsList;

    private LayoutInflater layoutInflater;
    /**
     * Overwritten on each getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder viewHolder;
    private RequestQueue NearFriendRequestQueue;

    /**
     * This leaves ArrayAdapter's own storage empty. The counts and rows come from the overridden
     * methods instead.
     */
    public NearbyFriendsListViewAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * nearbyfriendsList must be non-null, because the log line calls size() on it.
     */
    public NearbyFriendsListViewAdapter(Context context, List<NearByFriendsInfo> nearbyfriendsList) {
        this(context, 0);
        this.context = context;
        NearFriendRequestQueue = Volley.newRequestQueue(context);
        this.nearbyfriendsList = nearbyfriendsList;
        Myapp.e("test","nearbyfriendsList size" + nearbyfriendsList.size());
        layoutInflater = LayoutInflater.from(context);
        mFilteredArrayList = new ArrayList<NearByFriendsInfo>();
        Myapp.e("test","mFilteredArrayList size" + mFilteredArrayList.size());
        myNearbyfriendsList = new ArrayList<>();
        // A copy, so the adapter's starting rows are a separate list from the caller's.
        myNearbyfriendsList.addAll(nearbyfriendsList);
        Myapp.e("test","myNearbyfriendsList size" + myNearbyfriendsList.size());


    }

    @Override
    public int getCount() {

        // The null check only matters if publishResults stores a null value; the constructor
        // always sets this list.
        return myNearbyfriendsList == null ? 0 : myNearbyfriendsList.size();
    }

    @Override
    public NearByFriendsInfo getItem(int position) {
        return myNearbyfriendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up views only for a new row. Recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.nearby_friends_item, null);
            viewHolder.iv_friends_item_logo = (ImageView) convertView.findViewById(R.id.iv_friends_item_logo);
            viewHolder.tv_friends_item_name = (TextView) convertView.findViewById(R.id.tv_friends_item_name);
            viewHolder.tv_friends_item_days = (TextView) convertView.findViewById(R.id.tv_friends_item_days);
            viewHolder.tv_friends_item_distance = (TextView) convertView.findViewById(R.id.tv_friends_item_distance);
            viewHolder.iv_friends_add = (ImageView) convertView.findViewById(R.id.iv_friends_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NearByFriendsInfo nearByFriendsInfo = getItem(position);
        // 1.显示头像
        DisplayImageOptions options;
        // Sex "1" picks the boy placeholder, and any other value picks the girl one. A null sex
        // throws here. The options are built again on every bind.
        if (nearByFriendsInfo.getSex().equals("1")) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.boy_logo)
                            // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.boy_logo)
                            // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.boy_logo)
                            // 设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)
                            // 设置图片在下载前是否重置，复位
                    .cacheInMemory(true)
                            // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)
                            // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false)
                        // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.girl_logo_noborder)
                            // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.girl_logo_noborder)
                            // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.girl_logo_noborder)
                            // 设置图片加载/解码过程中错误时候显示的图片
                    .resetViewBeforeLoading(false)
                            // 设置图片在下载前是否重置，复位
                    .cacheInMemory(true)
                            // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)
                            // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(false)
                        // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();

        }
        // The distance line below parses getJuli as a double before joining it into the text, so
        // "12" is displayed as 12.0. A non-numeric value throws NumberFormatException.
        ImageLoader.getInstance().displayImage(nearByFriendsInfo.getPhoto(), viewHolder.iv_friends_item_logo, options);
        // 2.显示昵称
        viewHolder.tv_friends_item_name.setText(nearByFriendsInfo.getNickname());
        // 4.显示距离
        viewHolder.tv_friends_item_distance.setText("离我" + Double.valueOf(nearByFriendsInfo.getJuli()) + "米");

        // The listener captures this row's info, so a recycled view always adds the user it
        // currently shows.
        viewHolder.iv_friends_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 发送请求,向对方发起好友请求
                nbhAddFriends(nearByFriendsInfo.getId());
            }
        });

        return convertView;
    }

    private void nbhAddFriends(String uid) {
        // For example, uid "7" gives baseUrl + addfidUrl + "?code=<Myapp.code>&fid=7", sent as a
        // GET request.
        String url = Constant.baseUrl + Constant.addfidUrl + "?code=" + Myapp.code + "&fid=" + uid;
        StringRequest addFriend = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    cn.dradedex.runlake.bean.Response responseFromJson = Utils.fromJson2Response(response);
                    // A null result means the reply could not be parsed into a Response.
                    if (responseFromJson == null) {
                        Myapp.showToast("添加好友失败,请检查并重试..");
                    } else if (responseFromJson.isSuccess()) {
                        Myapp.showToast("添加好友成功");
                        // A static flag on the contact activity. What happens when it is set is
                        // decided by that class.
                        Main_HX_Contact_Activity.shouldRefresh = true;
                    } else {
                        Myapp.showToast(responseFromJson.getMessage());
                    }

                } else {
                    // An empty but successful HTTP reply gets its own message.
                    Myapp.showToast("未获取到添加好友的结果..");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Myapp.showToast("添加好友失败,请检查并重试..");
            }
        });
        // Queued asynchronously. Each tap queues one more request.
        NearFriendRequestQueue.add(addFriend);

    }

    // 发起添加好友传递给对方
    private void addFriends(final String hx_name, final String reason) {

        // addContact runs on the AsyncTask's background thread, not the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    EMContactManager.getInstance().addContact(hx_name, reason);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    Myapp.e("myintroduce", "添加好友申请发送失败");
                }
                Myapp.e("myintroduce", "添加好友申请发送成功");
                return null;
            }
        }.execute();

    }

    private class ViewHolder {
        private ImageView iv_friends_item_logo;
        private TextView tv_friends_item_name;
        private TextView tv_friends_item_days;
        private TextView tv_friends_item_distance;
        private ImageView iv_friends_add;

    }

    // 过滤器

    @Override
    public Filter getFilter() {
        // Created lazily, with one filter per adapter.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private NameFilter nameFilter;

    class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // performFiltering runs on a worker thread. Matching is a case-sensitive substring
            // test on the nickname: for example, "an" matches "Frank" but not "ANNA". A null
            // nickname throws.
            if (!TextUtils.isEmpty(charSequence)) {

                // A new list each pass, so the list published last time is not changed while it is
                // still displayed.
                mFilteredArrayList = new ArrayList<NearByFriendsInfo>();
                for (NearByFriendsInfo name : nearbyfriendsList) {
                    if (name.getNickname().contains(charSequence)) {
                        mFilteredArrayList.add(name);

                    }
                }
                filterResults.values = mFilteredArrayList;
                filterResults.count = mFilteredArrayList.size();
            } else {
                // An empty query restores the whole source list.
                mFilteredArrayList = new ArrayList<NearByFriendsInfo>();
                filterResults.values = nearbyfriendsList;
                filterResults.count = nearbyfriendsList.size();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults filterResults) {
            // Runs on the UI thread. For an empty query the value is the caller's list itself, so
            // that list must be an ArrayList or this cast throws.
            myNearbyfriendsList = (ArrayList<NearByFriendsInfo>) filterResults.values;
            // With no matches the views are invalidated instead of merely refreshed.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
