package com.zenroro.club.sv.login.account;

import android.content.Context;

import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.db.UserLoginDbHelper;

/**
 * Stores the logged-in account in the local login table (UserLoginDbHelper), keyed by openid.
 */
public class LoginManager2 {
    private static LoginManager2 instance;
    private final UserLoginDbHelper dbHelper;
    private final Context appContext;

    private LoginManager2(Context context) {
        appContext = context.getApplicationContext();
        dbHelper = new UserLoginDbHelper(appContext);
    }

    public static synchronized LoginManager2 getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LoginManager2(context);
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context), which LoginManager calls before any login.
     */
    public static LoginManager2 getInstance() {
        return instance;
    }

    public SessionInfo getAccount(String openid) {
        return dbHelper.queryLoginInfo(openid);
    }

    public void saveAccount(SessionInfo userInfo, String openid) {
        dbHelper.saveLoginInfo(userInfo, openid);
    }
}
