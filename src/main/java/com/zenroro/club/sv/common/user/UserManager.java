package com.zenroro.club.sv.common.user;

import com.zenroro.club.sv.common.session.SessionInfo;

/**
 * The current user as some screens ask for it; answers from {@link SessionInfo}.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public int getSex() {
        return SessionInfo.getInstance().getSex();
    }

    public boolean isLoggedIn() {
        return SessionInfo.getInstance().isLoggedIn();
    }
}
