// Stand-in for the EaseMob (Huanxin) chat SDK's contact manager: the contacts of each account, kept in memory.
// A friend request is taken as accepted at once, so both accounts become each other's contacts.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, Set<String>> contacts = new HashMap<>();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The chat names of the logged-in account's contacts. */
    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<>(contactsOf(loggedIn()));
    }

    public synchronized void addContact(String toUser, String reason) throws EaseMobException {
        String me = loggedIn();
        contactsOf(me).add(toUser);
        contactsOf(toUser).add(me);
    }

    private String loggedIn() throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null) {
            throw new EaseMobException("not logged in");
        }
        return me;
    }

    private Set<String> contactsOf(String user) {
        return contacts.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }
}
