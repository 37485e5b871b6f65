/*
 * Chat screen for one conversation, keyed by the peer's chat user name from the launching intent.
 * onCreate checks the name and binds the views. Each onResume reloads the conversation's messages
 * from the chat manager, marks them read and scrolls to the newest. Sending text goes through the
 * chat manager, then clears the input and redraws the list. Received and sent messages use
 * separate row layouts, chosen by comparing the sender with the peer name.
 */
package cn.dradedex.runlake.huanxin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradedex.runlake.BaseActivity;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 与一个跑友聊天:列出与对方的消息,输入文字发送
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private String toChatUsername;// 对方的环信名
    private ListView list;
    private EditText et_sendmessage;
    private MessageAdapter adapter;

    /**
     * Puts the peer name under "userId" and the display name under "nickName", the keys onCreate
     * reads back.
     */
    public static void actionStart(Context context, String hxUserName, String nickName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", hxUserName);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        // Without a peer name there is no conversation to load, so the screen closes.
        if (TextUtils.isEmpty(toChatUsername)) {
            finish();
            return;
        }
        // The title falls back to the peer name when no nickname was passed.
        String nickName = getIntent().getStringExtra("nickName");
        ((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(nickName) ? toChatUsername : nickName);
        findViewById(R.id.iv_goback).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        list = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the conversation from loading for a screen that onCreate already closed.
        if (isFinishing()) {
            return;
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // Opening the screen counts as reading every message in the conversation.
        conversation.markAllMessagesAsRead();
        // Rebuilt on each resume from the conversation's current message list.
        adapter = new MessageAdapter(conversation.getAllMessages());
        list.setAdapter(adapter);
        // Scrolls to the last row, which is the newest message.
        list.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.btn_send:
                sendText(et_sendmessage.getText().toString());
                break;
        }
    }

    private void sendText(String text) {
        // Blank or whitespace-only input is ignored and stays in the box. Otherwise the untrimmed
        // text is what gets sent.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        try {
            EMChatManager.getInstance().sendTextMessage(toChatUsername, text);
        } catch (EaseMobException e) {
            // On failure the typed text is kept, so the user can send again.
            Myapp.showToast("还没有登录聊天服务器,发送失败");
            return;
        }
        et_sendmessage.setText("");
        // Redraws from the list the adapter already holds and scrolls to its end.
        adapter.notifyDataSetChanged();
        list.setSelection(adapter.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {

        private final List<EMMessage> messages;
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        MessageAdapter(List<EMMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so a recycled row is only handed back for a row of the same type,
            // and the layout chosen at inflate time stays correct.
            return 2;
        }

        // 0 对方发来的, 1 自己发出的
        @Override
        public int getItemViewType(int position) {
            // Any message not from the peer counts as sent by this user, including one whose
            // sender is null.
            return toChatUsername.equals(getItem(position).getFrom()) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no recycled view. Later calls just refill the time
                // and text.
                convertView = View.inflate(ChatActivity.this, getItemViewType(position) == 0
                        ? R.layout.row_received_message : R.layout.row_sent_message, null);
            }
            EMMessage message = getItem(position);
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
            ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
            return convertView;
        }
    }
}
