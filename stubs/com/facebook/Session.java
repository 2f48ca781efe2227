// Stand-in for the Facebook SDK's Session: there is no sign-in, so no session is active unless a
// test makes one and sets it.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session activeSession;

    private final boolean opened;
    private final List<String> permissions;

    /**
     * The SDK's Session has no such constructor; here a test fixes openness and permissions
     * directly.
     */
    public Session(boolean opened, List<String> permissions) {
        this.opened = opened;
        this.permissions = new ArrayList<String>(permissions);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return opened;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
