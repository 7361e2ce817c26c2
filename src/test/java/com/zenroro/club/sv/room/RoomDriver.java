package com.zenroro.club.sv.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ways a user goes from home: the live tab's hall list into a room, the like tab's header entries. */
public final class RoomDriver {
    private RoomDriver() {
    }

    /** From home, opens the live tab and taps the cover of the room whose host has the nickname. */
    public static Activity enterRoom(Activity home, String host) {
        home.findViewById(R.id.home_live).performClick();
        AppDriver.elapse(500);
        AppDriver.settle();
        ListView list = find((ViewGroup) home.findViewById(R.id.hall_list));
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.hall_list_item_nickname);
            if (name != null && host.equals(name.getText().toString())) {
                row.findViewById(R.id.hall_list_item_image).performClick();
                return AppDriver.next();
            }
        }
        throw new AssertionError("no room of " + host + " in the hall");
    }

    /** Allows storage before the app starts, else home's request for it opens the system's permission screen. */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in from the start and enters 小雨's room from the live tab; returns the room once its layer shows her name. */
    public static Activity watch(String phone) {
        allowStorage();
        return watch(AppDriver.login(phone, "123456"));
    }

    public static Activity watch(Activity home) {
        Activity room = enterRoom(home, "小雨");
        AppDriver.until(() -> "小雨".equals(((TextView) layer(room).findViewById(R.id.live_master_nickname)).getText().toString()));
        return room;
    }

    /** Logs in with camera, microphone and storage allowed and opens the live tab; returns home. */
    public static Activity liveTab(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = AppDriver.login(phone, "123456");
        home.findViewById(R.id.home_live).performClick();
        AppDriver.elapse(300);
        return home;
    }

    /** On the go-live screen: names the room, starts without sharing (accepting mobile data if asked); waits for the room's layer. */
    public static void goLive(Activity live, String title) {
        ((android.widget.EditText) live.findViewById(R.id.tolive_title)).setText(title);
        live.findViewById(R.id.tolive_share_pyq).performClick();
        live.findViewById(R.id.tolive_btn1).performClick();
        Dialog mobileData = AppDriver.dialogWith(R.id.dialog_positive_button);
        if (mobileData != null) {
            mobileData.findViewById(R.id.dialog_positive_button).performClick();
        }
        // a frame passes before the start request's answer is taken: the room's layer is laid out
        ((FragmentActivity) live).getSupportFragmentManager().executePendingTransactions();
        layer(live).findViewById(R.id.room_main_viewpager).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        AppDriver.until(() -> layer(live).findViewById(R.id.live_master_nickname) != null
                && ((TextView) layer(live).findViewById(R.id.live_master_nickname)).getText().length() > 0);
    }

    /** Ends the live from the room's exit button and its confirmation; returns the summary dialog once it shows the server's numbers. */
    public static Dialog endLive(Activity live) {
        layer(live).findViewById(R.id.live_bottom_exit).performClick();
        AppDriver.dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> AppDriver.dialogWith(R.id.room_end_live_view) != null
                && ((TextView) AppDriver.dialogWith(R.id.room_end_live_view).findViewById(R.id.room_end_live_view)).getText().length() > 0);
        return AppDriver.dialogWith(R.id.room_end_live_view);
    }

    public static View layer(Activity room) {
        DialogFragment main = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("RoomMainDialogFragment");
        return main.getDialog().getWindow().getDecorView();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the gift panel; returns the balance it shows. */
    public static int openGifts(View layer) {
        layer.findViewById(R.id.live_bottom_send_flower).performClick();
        AppDriver.settle();
        return Integer.parseInt(((TextView) popup().getContentView().findViewById(R.id.live_gold_num)).getText().toString());
    }

    public static void tapGift(int index) {
        GridView grid = (GridView) ((ViewPager) popup().getContentView().findViewById(R.id.live_gift_pager)).getChildAt(0);
        grid.getAdapter().getView(index, null, grid).performClick();
        AppDriver.settle();
    }

    /** Sends the first gift (a rose, 10 coins) from the gift panel, confirming the first-gift tip. */
    public static void sendRose(View layer) {
        openGifts(layer);
        tapGift(0);
        for (Dialog tips : ShadowDialog.getShownDialogs()) {
            if (tips.isShowing() && tips.findViewById(R.id.dialog_gift_tips_btn) != null) {
                tips.findViewById(R.id.dialog_gift_tips_btn).performClick();
            }
        }
        AppDriver.settle();
        popup().dismiss();
    }

    /** A view of the header the like tab's recommend grid carries (its entries to speed chat and video dating). */
    public static View likeHeader(Activity home, int id) {
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.new_like_recommend_grid_view)).getChildAt(1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no such view in the like tab's header");
    }

    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no list");
    }
}
