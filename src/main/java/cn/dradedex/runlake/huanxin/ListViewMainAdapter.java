/*
 * Adapter for the friend list with a nickname filter. friendList holds every friend and showList
 * holds the rows on screen; both start as the same list. A filter run builds a new list from
 * friendList, swaps it into showList and redraws.
 */
package cn.dradedex.runlake.huanxin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.Friend;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的跑友列表,可按昵称过滤
 */
public class ListViewMainAdapter extends BaseAdapter {

    private Context context;
    private List<Friend> friendList;// 全部好友
    private List<Friend> showList;// 过滤后显示的好友
    private Filter nameFilter;

    public ListViewMainAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;
        // Shares one list object until the first filter result replaces showList.
        this.showList = friendList;
    }

    @Override
    public int getCount() {
        return showList == null ? 0 : showList.size();
    }

    @Override
    public Friend getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_contact, null);
        }
        Friend friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(friend.getNickname());
        ImageLoader.getInstance().displayImage(friend.getPhoto(), (ImageView) convertView.findViewById(R.id.avatar));
        return convertView;
    }

    // 按昵称过滤
    public Filter getFileter() {
        // One filter is created on the first call and reused after that.
        if (nameFilter == null) {
            nameFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Friend> list = new ArrayList<>();
                    // friendList must be non-null here, unlike in getCount, which allows null.
                    for (Friend friend : friendList) {
                        // An empty constraint keeps every friend. Otherwise the match is a
                        // case-sensitive substring test, so "an" keeps "Dan" but not "Anna".
                        // Friends with no nickname are dropped.
                        if (TextUtils.isEmpty(constraint)
                                || (friend.getNickname() != null && friend.getNickname().contains(constraint))) {
                            list.add(friend);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter calls this on the UI thread after performFiltering has run on a
                    // worker thread.
                    showList = (List<Friend>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return nameFilter;
    }
}
