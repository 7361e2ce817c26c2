package com.zenroro.club.sv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its users do: the backend stand-in, then the manifest's MAIN/LAUNCHER activity
 * (with the manifest's Application created first), following each screen the app moves on to.
 * Prints the last screen's view tree and writes target/start.png.
 * Run: mvn -q test -Dtest=Launcher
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
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        AppDriver.pump(500);
        while (activity.isFinishing()) {
            activity = AppDriver.next();
        }
        AppDriver.pump(1500);
        System.out.println("== " + activity.getClass().getName());
        System.out.println(AppDriver.tree(activity.getWindow().getDecorView()));
        File png = new File("target/start.png");
        AppDriver.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
