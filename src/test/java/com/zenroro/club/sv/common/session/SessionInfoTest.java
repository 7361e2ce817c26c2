package com.zenroro.club.sv.common.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login is kept where a restarted app reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    @Test
    public void aLoginIsReadBackByTheNextApplicationInstance() {
        AppDriver.login("13800000004", "123456");
        // the next start of the app: another application context over the same stored files
        SessionInfo.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        SessionInfo session = SessionInfo.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals(10004, session.getUid());
    }
}
