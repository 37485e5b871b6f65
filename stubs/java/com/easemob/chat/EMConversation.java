// Stand-in for the EaseMob (Huanxin) chat SDK's conversation: the messages one account exchanged with another,
// kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    void add(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadMsgCount++;
        }
    }

    /** The chat name of the other account. */
    public String getUserName() {
        return userName;
    }

    /** The messages, oldest first; the list grows as messages are sent. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }
}
