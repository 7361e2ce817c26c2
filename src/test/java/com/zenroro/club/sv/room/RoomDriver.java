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
