/*
 * Holds the current chat login's user id, password and in-memory contact map, and clears all three
 * on logout.
 */
package cn.dradedex.runlake.huanxin;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类:保存当前登录的环信用户名,密码和内存中的好友列表
 */
public class DemoHXSDKHelper {

    private Map<String, User> contactList;
    private String hxId;
    private String password;

    /** 初始化环信,成功返回true */
    public boolean onInit(Context context) {
        return true;
    }

    public Map<String, User> getContactList() {
        // Created lazily, so callers never get null, even after logout or setContactList(null).
        if (contactList == null) {
            contactList = new HashMap<>();
        }
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 退出环信,清空内存中的用户信息 */
    public void logout(EMCallBack callback) {
        // Local state is cleared before the chat manager logs out. It stays cleared whatever
        // result the callback then reports.
        hxId = null;
        password = null;
        contactList = null;
        EMChatManager.getInstance().logout(callback);
    }
}
