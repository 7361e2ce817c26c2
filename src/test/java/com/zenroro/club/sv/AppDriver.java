package com.zenroro.club.sv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.strawberry.chat.R;

import com.zenroro.club.sv.common.url.UrlConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * Runs the app the way its users do, inside Robolectric: the backend stand-in on a free port, the
 * app pointed at it, screens started from the intents the app sends, the main looper idled while
 * the app's requests come back.
 */
public final class AppDriver {
    private static BackendServer server;

    private AppDriver() {
    }

    /** Starts the backend stand-in once per test JVM and points the app's API base at it. */
    public static BackendServer server() throws IOException {
        // no native libraries on this host: Fresco's loader is told so before the app starts
        SoLoader.setInTestMode();
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("stub.port", 0));
        }
        System.setProperty(UrlConfig.API_BASE_PROPERTY, server.getBaseUrl());
        UrlConfig.setApiBaseUrl(server.getBaseUrl());
        return server;
    }

    /** A field of the backend stand-in's state (its settings, its orders), as its seed sets it. */
    public static java.lang.reflect.Field field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Idles the main looper for a while, so that answers coming from other threads are handled. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers from the server shown), at most thirty seconds. */
    public static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            pump(100);
        }
    }

    /** The app's requests on their way to the server (ApiClient's threads). */
    private static java.util.concurrent.ThreadPoolExecutor requests() {
        try {
            java.lang.reflect.Field field = com.zenroro.club.sv.common.net.ApiClient.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            return (java.util.concurrent.ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether a request is on its way: a request thread at work, or one not yet waiting for work
     * again (a request just handed to a new thread is not counted active until that thread runs).
     */
    private static boolean requesting() {
        if (requests().getActiveCount() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if ("ApiClient".equals(thread.getName()) && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING
                    && state != Thread.State.TERMINATED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idles the main looper until the app is quiet: no request on its way, no answer waiting to be
     * handled, nothing due on the main looper (five times in a row), at most thirty seconds.
     */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 1500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = !requesting() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets time pass on the main looper (delayed jumps, timers). */
    public static void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets what home does two seconds after it opens (or after its messages tab shows) happen now,
     * not amid a job's steps: the user data check, the push settings it stores, the daily pop-ups,
     * the permission request; then waits for its requests and what they lead to.
     */
    public static void homeStarted() {
        elapse(2500);
        settle();
        elapse(500);
        settle();
    }

    /** Waits up to thirty seconds for the next screen the app starts, and starts it. */
    public static Activity next() {
        Intent intent = null;
        for (int i = 0; i < 1500 && intent == null; i++) {
            pump(20);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null || intent.getComponent().getClassName().startsWith("com.yanzhenjie.permission."))) {
                intent = null; // a system request (permissions, a browser page): no screen of the app
            }
        }
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return start(intent);
    }

    private static Context started;

    /**
     * Each test starts from the seed: the first time a test (a new application) drives the app, the
     * previous test's screens are closed and its requests let finish and be handled, then the backend
     * stand-in starts over.
     * (The IM stand-in starts empty with each application.)
     */
    private static void fresh() {
        Context app = RuntimeEnvironment.getApplication();
        if (app == started) {
            return;
        }
        started = app;
        closeScreens();
        for (int i = 0; i < 50; i++) {
            try {
                settle();
                break;
            } catch (RuntimeException e) {
                // a screen of the previous test failing on its late answer: not this test's concern
            }
        }
        try {
            server.reset();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // a floating window the previous test's app left in RoomSession went with that test's window manager
        com.zenroro.club.sv.room.chat.RoomSession.getInstance().setFloatingWindow(null);
        // the flash animation thread a chat or room screen of that test runs (a loop that waits for
        // animations without pause) is let go as closing the screen would
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("FlashAnimController$AnimationThread")) {
                try {
                    java.lang.reflect.Field screen = thread.getClass().getDeclaredField("presenterRef");
                    screen.setAccessible(true);
                    ((java.lang.ref.Reference<?>) screen.get(thread)).clear();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * Forgets the open screens as closing them would: a late answer to one of them (a location upload
     * refused once the session ended) pops ActivityStack, which must not reach the screens started
     * after; nor may their location requests still on their way (AMap answers from its own thread,
     * late), stopped as the screens' onDestroy stops them.
     */
    private static void closeScreens() {
        try {
            java.lang.reflect.Field screens = com.zenroro.club.sv.ActivityStack.class.getDeclaredField("activities");
            screens.setAccessible(true);
            for (Object screen : (java.util.List<?>) screens.get(null)) {
                Object activity = ((java.lang.ref.Reference<?>) screen).get();
                if (activity instanceof android.support.v4.app.FragmentActivity) {
                    stopLocation(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager());
                }
            }
            ((java.util.List<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs out as the settings screen does (LoginManager.logout), and the open screens are forgotten
     * as closing them would (closeScreens); screens the old session asked for meanwhile are dropped.
     */
    public static void logout() {
        com.zenroro.club.sv.login.account.LoginManager.getInstance().logout();
        closeScreens();
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            settle();
        }
    }

    /** Releases the location clients of the fragments under the manager, as their onDestroy does. */
    private static void stopLocation(android.support.v4.app.FragmentManager fragments) throws ReflectiveOperationException {
        for (android.support.v4.app.Fragment fragment : fragments.getFragments()) {
            for (java.lang.reflect.Field field : fragment.getClass().getDeclaredFields()) {
                if (field.getType() == com.amap.api.location.AMapLocationClient.class) {
                    field.setAccessible(true);
                    com.amap.api.location.AMapLocationClient client = (com.amap.api.location.AMapLocationClient) field.get(fragment);
                    if (client != null) {
                        client.onDestroy();
                    }
                    field.set(fragment, null);
                }
            }
            if (fragment.getHost() != null) {
                stopLocation(fragment.getChildFragmentManager());
            }
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the screens it moves on to. */
    public static Activity launch() {
        fresh();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        final Activity start = activity;
        until(start::isFinishing); // the launcher moves on once its request is answered
        while (activity.isFinishing()) {
            activity = next();
        }
        return activity;
    }

    /** Logs in from the start as a user does: login screen, phone login, phone and password. */
    public static Activity login(String phone, String password) {
        Activity login = launch();
        login.findViewById(R.id.login_btn).performClick();
        Activity phoneLogin = next();
        ((EditText) phoneLogin.findViewById(R.id.phone_login_phone)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.phone_login_pwd)).setText(password);
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        return next();
    }

    /** Logs in as login() does, but leaves the home screen unstarted (for screens tried while home is mended). */
    public static void signIn(String phone, String password) {
        Activity login = launch();
        login.findViewById(R.id.login_btn).performClick();
        Activity phoneLogin = next();
        ((EditText) phoneLogin.findViewById(R.id.phone_login_phone)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.phone_login_pwd)).setText(password);
        phoneLogin.findViewById(R.id.phone_login_btn).performClick();
        for (int i = 0; i < 1500 && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null; i++) {
            pump(20);
        }
    }

    /** Logs in, opens the home screen's My tab and clicks its entry with the given id; returns the screen that entry starts. */
    public static Activity fromMyTab(String phone, String password, int entry) {
        return fromMyTab(login(phone, password), entry);
    }

    /** On home, opens the My tab and clicks its entry with the given id; returns the screen that entry starts. */
    public static Activity fromMyTab(Activity home, int entry) {
        home.findViewById(R.id.home_my).performClick();
        elapse(500);
        settle();
        home.findViewById(entry).performClick();
        return next();
    }

    /**
     * Waits for the next request for a result the app makes (a screen, a camera or a picker; not a
     * plain start nor the system's permission request) and takes it off the started list.
     */
    public static Intent request(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = null;
        for (int i = 0; i < 250 && (request == null || request.requestCode < 0
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())); i++) {
            pump(20);
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        shadowOf(activity).getNextStartedActivity();
        return request.intent;
    }

    /** Answers a system picker's request with a picture (a plain PNG in the app's cache), as the user picking one. */
    public static void pick(Activity activity, Intent request) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        settle();
    }

    /** Answers a camera's request as the camera does: a picture written where the request says. */
    public static void snap(Activity activity, Intent request) throws IOException {
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture(out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        settle();
    }

    private static void picture(java.io.OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Confirms the crop screen (PhotoClipActivity) the app starts next for the activity, then passes the picture through the image editor it starts after. */
    public static void crop(Activity activity) {
        Intent clipRequest = request(activity);
        Activity clip = start(clipRequest);
        clip.findViewById(R.id.bt_photo_ok).performClick();
        answer(activity, clipRequest, clip);
        Intent editRequest = request(activity);
        answer(activity, editRequest, start(editRequest));
    }

    /** Hands the result a screen finished with back to the activity that asked for it. */
    public static void answer(Activity activity, Intent request, Activity screen) {
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Starts the screen an intent the app builds names, as next() does. */
    public static Activity start(Intent intent) {
        fresh();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // laid out before the answers to its first requests are handled, as on a device, where the
            // first frame comes before the server answers (Robolectric handles them between onResume and the layout)
            Activity activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null)
                    .visible().resume().postResume().windowFocusChanged(true).get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view tree: class, id name and text of each view, indented by depth. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Writes a PNG of the activity's window. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int phones;

    /** A phone number nobody has registered yet in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", (System.currentTimeMillis() / 1000 * 100 + phones++) % 100000000L);
    }

    /**
     * Registers a new man on the backend stand-in (SMS code, registration, then nickname, sex and
     * birthday), as RegActivity and PerfectDataActivity do.
     */
    public static void newUser(String phone, String password) throws IOException {
        fresh();
        post("/passport/phone_code", "phone=" + phone + "&code_type=1");
        com.google.gson.JsonObject user = post("/passport/new_phone_reg", "phone=" + phone + "&password=" + password
                + "&msg_code=" + server.getState().getLastCode(phone)).getAsJsonObject("data");
        post("/passport/update", "uid=" + user.get("uid").getAsInt() + "&token=" + user.get("token").getAsString()
                + "&nickname=" + phone.substring(7) + "&sex=1&birthday=1995-01-01");
    }

    private static com.google.gson.JsonObject post(String path, String form) throws IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.io.Reader in = new java.io.InputStreamReader(http.getInputStream(), "UTF-8")) {
            return new com.google.gson.JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The text of the latest toast: the app's toasts (ToastManager) carry it in their own view. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_content);
        return text != null ? text.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the toast the click leads to; returns its text. */
    public static String clickForToast(View view) {
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
        until(() -> toast() != null);
        return toast();
    }

    /** The dialog shown last of those still showing that hold a view with the id (a screen's later pop-ups aside), or null. */
    public static android.app.Dialog dialogWith(int id) {
        android.app.Dialog found = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** The view trees of the dialogs still showing. */
    public static String dialogs() {
        StringBuilder trees = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            trees.append(dialog.isShowing() ? tree(dialog.getWindow().getDecorView()) : "");
        }
        return trees.toString();
    }

    /** The view tree of the dialog shown last, or "" when it is not showing. */
    public static String dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? tree(dialog.getWindow().getDecorView()) : "";
    }

    /** Logs in, goes home and opens the messages tab (screens home started meanwhile are dropped); returns home. */
    public static Activity messagesTab(String phone, String password) {
        Activity home = login(phone, password);
        settle();
        home.findViewById(R.id.home_msg).performClick();
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            settle();
        }
        return home;
    }

    /** On the messages tab, taps the recent conversation with the account and starts the chat. */
    public static Activity chatFromMessages(Activity home, String account) {
        android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.msg_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (account.equals(((com.netease.nimlib.sdk.msg.model.RecentContact) list.getItemAtPosition(i)).getContactId())) {
                list.performItemClick(null, i, i);
                return next();
            }
        }
        throw new AssertionError("no conversation with " + account);
    }
}
