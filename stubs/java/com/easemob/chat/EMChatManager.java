// Stand-in for the EaseMob (Huanxin) chat SDK's chat manager. The chat server can't be had, so this keeps the
// accounts, the account logged in and every conversation in memory, in this process. An account is created on its
// first login (with the name and password the app's server handed out) and must give that password afterwards.
// Callbacks are made at once on the calling thread. A test switches accounts by logging in as another one.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<>();
    /** owner -> (other account -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        String error = signIn(username, password);
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(1, error);
        }
    }

    private synchronized String signIn(String username, String password) {
        if (username == null || username.isEmpty() || password == null) {
            return "user name or password is empty";
        }
        String known = passwords.get(username);
        if (known != null && !known.equals(password)) {
            return "wrong password";
        }
        passwords.put(username, password);
        currentUser = username;
        return null;
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Nothing to load: the conversations are always in memory. */
    public void loadAllConversations() {
    }

    /** The chat name logged in, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The logged-in account's conversation with username (empty and not kept when nobody is logged in). */
    public synchronized EMConversation getConversation(String username) {
        return currentUser == null ? new EMConversation(username) : conversationOf(currentUser, username);
    }

    /** The logged-in account's conversations that hold messages, the latest first. */
    public synchronized List<EMConversation> getAllConversations() {
        List<EMConversation> list = new ArrayList<>();
        if (currentUser != null && conversations.containsKey(currentUser)) {
            for (EMConversation conversation : conversations.get(currentUser).values()) {
                if (conversation.getLastMessage() != null) {
                    list.add(conversation);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        return list;
    }

    /** Sends text from the logged-in account to the account to: it lands, unread, in to's conversation too. */
    public synchronized EMMessage sendTextMessage(String to, String text) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        EMMessage message = new EMMessage(currentUser, text, System.currentTimeMillis());
        conversationOf(currentUser, to).add(message, false);
        if (!to.equals(currentUser)) {
            conversationOf(to, currentUser).add(message, true);
        }
        return message;
    }

    private EMConversation conversationOf(String owner, String other) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(other, EMConversation::new);
    }
}
