package com.zenroro.club.sv;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its users do: the backend stand-in, then the manifest's MAIN/LAUNCHER activity
 * (with the manifest's Application created first), following each screen the app moves on to.
 * Prints the last screen's view tree and writes target/start.png.
 * Run: mvn -q test -Dtest=Launcher [-Dphone=13800000003 -Dpassword=123456: log in first, then start again]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.server();
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            // log in first, then start again as a user with a saved login does
            AppDriver.login(phone, System.getProperty("password", "123456"));
        }
        Activity activity = AppDriver.launch();
        AppDriver.settle();
        System.out.println("== " + activity.getClass().getName());
        System.out.println(AppDriver.tree(activity.getWindow().getDecorView()));
        File png = new File("target/start.png");
        AppDriver.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
