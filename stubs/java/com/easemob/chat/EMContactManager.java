// Stand-in for the EaseMob (Huanxin) chat SDK's contact manager: the contacts of each account, kept in memory.
// On the chat server, contacts are set by the app's server: when two runners become friends or part, it calls link
// (the server stand-in does). A friend request sent from the app is taken as accepted at once.
// The app (under Robolectric) and the server stand-in load this class apart, so the contacts live in the system
// classloader's copy.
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

    private static final Map<String, Set<String>> contacts = new HashMap<>();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The chat names of the logged-in account's contacts. */
    public List<String> getContactUserNames() throws EaseMobException {
        return link(loggedIn(), null, false);
    }

    public void addContact(String toUser, String reason) throws EaseMobException {
        link(loggedIn(), toUser, true);
    }

    /**
     * The chat server's side, for the app's server: makes user and other each other's contacts (add) or no longer
     * (!add); other null changes nothing. Returns user's contacts.
     */
    @SuppressWarnings("unchecked")
    public static List<String> link(String user, String other, boolean add) {
        try {
            Class<?> home = ClassLoader.getSystemClassLoader().loadClass(EMContactManager.class.getName());
            if (home != EMContactManager.class) {
                return (List<String>) home.getMethod("link", String.class, String.class, boolean.class)
                        .invoke(null, user, other, add);
            }
        } catch (ClassNotFoundException e) {
            // this copy is the only one
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        synchronized (contacts) {
            if (other != null) {
                if (add) {
                    contactsOf(user).add(other);
                    contactsOf(other).add(user);
                } else {
                    contactsOf(user).remove(other);
                    contactsOf(other).remove(user);
                }
            }
            return new ArrayList<>(contactsOf(user));
        }
    }

    private String loggedIn() throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null) {
            throw new EaseMobException("not logged in");
        }
        return me;
    }

    private static Set<String> contactsOf(String user) {
        return contacts.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }
}
