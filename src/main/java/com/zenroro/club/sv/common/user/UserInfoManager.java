package com.zenroro.club.sv.common.user;

import com.zenroro.club.sv.common.session.SessionInfo;

/**
 * The current user's sex as the home screen asks for it; answers from {@link SessionInfo}.
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public int getSex() {
        return SessionInfo.getInstance().getSex();
    }
}
