/*
 * Keeps the state shared by the video PA screens: the last fetched VideoPaGet info and the
 * floating window view, with a flag that tracks whether a window is held. The instance is created
 * the first time getInstance is called. closeWindow tears down in a set order: clear info, remove
 * the window, then release the shared VideoPaStreamer.
 */
package com.zenroro.club.sv.videopa.window;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.zenroro.club.sv.bean.http.VideoPaGetResponse;

public class VideoPaInfoCache {

    private VideoPaGetResponse.VideoPaGet info;

    public static VideoPaInfoCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        static final VideoPaInfoCache INSTANCE = new VideoPaInfoCache();
    }

    public void clearInfo() {
        Log.e("VideoPaConstant", "VideoPaInfoCache clear");
        info = null;
    }

    private VideoPaWindowView floatingWindow;
    private boolean windowShown = false;

    public VideoPaWindowView getFloatingWindow() {
        return floatingWindow;
    }

    /**
     * Passing null clears windowShown and any non-null view sets it, so the flag always matches
     * whether a window is held.
     */
    public void setFloatingWindow(VideoPaWindowView floatingWindow) {
        this.floatingWindow = floatingWindow;
        if (this.floatingWindow != null) {
            setWindowShown(true);
        } else {
            setWindowShown(false);
        }
    }

    /**
     * Removes the held view through the application context's WindowManager and drops it. When no
     * window is held, nothing is removed and the flag is left as it is.
     */
    public void removeFloatingWindow(Context context) {
        Context applicationContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (VideoPaInfoCache.getInstance().getFloatingWindow() != null) {
            windowManager.removeView(VideoPaInfoCache.getInstance().getFloatingWindow());
            VideoPaInfoCache.getInstance().setFloatingWindow(null);
        }
    }

    /**
     * The window must be removed before release, because release skips all teardown while
     * windowShown is still true.
     */
    public void closeWindow(Context context) {
        VideoPaInfoCache.getInstance().clearInfo();
        VideoPaInfoCache.getInstance().removeFloatingWindow(context);
        VideoPaStreamer.getInstance().release();
    }

    public boolean isWindowShown() {
        return windowShown;
    }

    public void setWindowShown(boolean windowShown) {
        this.windowShown = windowShown;
    }

    public VideoPaGetResponse.VideoPaGet getInfo() {
        return info;
    }

    public void setInfo(VideoPaGetResponse.VideoPaGet info) {
        this.info = info;
    }
}
