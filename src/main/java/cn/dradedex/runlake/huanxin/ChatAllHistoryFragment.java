/*
 * Lists recent chat conversations and shows a badge with the number of pending friend requests.
 * refresh does nothing until the view exists. It reloads all conversations from the chat manager
 * and fetches friend requests from the server into a static list that FriendAskActivity also
 * reads. Each row looks up the peer's nickname and avatar in the local namemap table and falls
 * back to the chat user name. Tapping a row opens ChatActivity with that nickname; tapping the new
 * friend row opens the request screen.
 */
package cn.dradedex.runlake.huanxin;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.FriendAskActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Constant;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.AddFriendItem;
import cn.dradedex.runlake.bean.AddFriendResponse;
import cn.dradedex.runlake.util.MyDateBaseUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最近聊天列表,以及好友申请的入口
 */
public class ChatAllHistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 好友申请列表,由FriendAskActivity展示
    public static List<AddFriendItem> addFriendItemList;

    private TextView unread_friendask_number;
    /**
     * Filled by refresh. The adapter and onItemClick both index into this list, so they see the
     * same order.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private RequestQueue historyRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
        view.findViewById(R.id.rl_newfriend).setOnClickListener(this);
        unread_friendask_number = (TextView) view.findViewById(R.id.unread_friendask_number);
        ListView list = (ListView) view.findViewById(R.id.list);
        adapter = new ConversationAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        historyRequestQueue = Volley.newRequestQueue(getActivity());
        return view;
    }

    /**
     * 刷新最近聊天,并从服务器获取好友申请
     */
    public void refresh() {
        // Before onCreateView the adapter and views do not exist, so refresh returns early.
        if (getView() == null) {
            return;
        }
        // Runs before the adapter redraws, because each row queries the namemap table through
        // MyDateBaseUtils.
        MyDateBaseUtils.createDb(getActivity(), Constant.dbname, 1);
        // Cleared and refilled in place, because the adapter reads this same list object.
        conversations.clear();
        conversations.addAll(EMChatManager.getInstance().getAllConversations());
        adapter.notifyDataSetChanged();
        getFriendAsk();
    }

    private void getFriendAsk() {
        String url = Constant.baseUrl + Constant.getFidAplyUrl + "?code=" + Myapp.code;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Myapp.e("chathistory", "好友申请:" + response);
                AddFriendResponse addFriendResponse = Myapp.gson.fromJson(response, AddFriendResponse.class);
                if (addFriendResponse != null && addFriendResponse.isSuccess()) {
                    // Only a successful response replaces the list. Otherwise the previous list is
                    // kept and counted again.
                    addFriendItemList = addFriendResponse.getDatas();
                }
                showFriendAskCount();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The badge keeps its last value.
                Myapp.e("chathistory", "获取好友申请失败" + error);
            }
        });
        historyRequestQueue.add(request);
    }

    // 显示未处理的好友申请数
    private void showFriendAskCount() {
        // Requests with a null or empty state count as pending. For states null, "1" and "" the
        // count is 2. A count of 0 hides the badge.
        int count = 0;
        if (addFriendItemList != null) {
            for (AddFriendItem item : addFriendItemList) {
                if (TextUtils.isEmpty(item.getState())) {
                    count++;
                }
            }
        }
        unread_friendask_number.setText(String.valueOf(count));
        unread_friendask_number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the new friend row uses this listener, so any click here opens the request screen.
        FriendAskActivity.actionStart(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so position indexes conversations directly.
        String hxName = conversations.get(position).getUserName();
        // The row's tag holds the nickname chosen in getView.
        ChatActivity.actionStart(getActivity(), hxName, (String) view.getTag());
    }

    private class ConversationAdapter extends BaseAdapter {

        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.row_chat_history, null);
            }
            EMConversation conversation = getItem(position);
            // 从本地namemap表查对方的昵称和头像,查不到就显示环信名
            String nickname = conversation.getUserName();
            String logourl = null;
            // Looked up by chat user name on every bind. The cursor is closed before the row is
            // filled.
            Cursor cursor = MyDateBaseUtils.getHxNameCursor("namemap", "hx_name", conversation.getUserName());
            if (cursor.getCount() > 0) {
                nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                logourl = cursor.getString(cursor.getColumnIndex("logourl"));
            }
            cursor.close();
            // Stored for onItemClick, which passes it to ChatActivity as the title.
            convertView.setTag(nickname);
            ((TextView) convertView.findViewById(R.id.name)).setText(nickname);
            ((TextView) convertView.findViewById(R.id.message)).setText(conversation.getLastMessage().getText());
            ((TextView) convertView.findViewById(R.id.time)).setText(
                    format.format(new Date(conversation.getLastMessage().getMsgTime())));
            TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
            // The badge hides when the conversation has no unread messages.
            unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
            unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(logourl, (ImageView) convertView.findViewById(R.id.avatar));
            return convertView;
        }
    }
}
