// Stand-in for the EaseMob (Huanxin) chat SDK's group manager. The app has no group chats; groups are never kept.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Nothing to load: the in-memory chat holds no groups. */
    public void loadAllGroups() {
    }
}
