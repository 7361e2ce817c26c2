package com.zenroro.club.sv.common.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.prefs.ImPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job H3: a login is kept where the app's next start reads it, and read back as
 * LoveClubApplication.onCreate does: its row in the SQLite login table (UserLoginDbHelper, through
 * LoginManager2 and LoginManager.autoLogin), the session (SessionInfo, of H1) and the IM
 * credentials the IM client logs in with again (ImPrefs). The caches fail job tests when they
 * break: GiftCache the gift panels of P2PMessageActivityTest and VideoPaBoyActivityTest,
 * CallCacheHolder home's unread badge in MsgFragmentTest, VideoPaTipsPrefs the first-call price
 * confirmation of VideoPaBoyActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    @Test
    public void aLoginIsReadBackAtTheNextStart() {
        AppDriver.login("13800000004", "123456");
        // the next start of the app: another application context over the same stored files
        Context restart = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        ImSession.init(restart);
        SessionInfo.init(restart);
        LoginManager.getInstance().autoLogin(restart, LoginManager.getInstance().getChannel());

        SessionInfo session = SessionInfo.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals(10004, session.getUid());
        assertEquals("大鹏", session.getNickname());
        assertEquals("10004", ImPrefs.getAccount());
        assertTrue(ImPrefs.getToken().length() > 0);
    }
}
