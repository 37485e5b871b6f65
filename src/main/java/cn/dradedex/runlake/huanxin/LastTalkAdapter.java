/*
 * Adapter that shows friends as rows with a nickname and avatar, reusing the chat history row
 * layout.
 */
package cn.dradedex.runlake.huanxin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradedex.runlake.R;
import cn.dradedex.runlake.bean.Friend;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最近聊过的跑友列表
 */
public class LastTalkAdapter extends BaseAdapter {

    private Context context;
    private List<Friend> friendList;

    public LastTalkAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem does no null check, so it relies on only being
        // called for positions below this count.
        return friendList == null ? 0 : friendList.size();
    }

    @Override
    public Friend getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only the name and avatar are set. The layout's other views keep what they had when
            // inflated.
            convertView = View.inflate(context, R.layout.row_chat_history, null);
        }
        Friend friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(friend.getNickname());
        ImageLoader.getInstance().displayImage(friend.getPhoto(), (ImageView) convertView.findViewById(R.id.avatar));
        return convertView;
    }
}
