/*
 * Popup window wrapping the quantity picker, sized once to its content's measured size. The
 * constructor inflates the content, wires the click listener and initial selection into the
 * picker, then measures the view so the show methods can place the popup relative to an anchor.
 * setSelectIndex updates the highlight on a popup that is already built.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.strawberry.chat.R;

public class GiftSelectNumPopup extends PopupWindow {
    public interface GiftNumClickListener {
        void onItemClick(int index, GiftSelectNumItemLayout item);
    }


    public GiftSelectNumPopup(Context context, GiftNumClickListener listener, int selectIndex) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.pw_gift_select_num_layout, null);
        initViews(contentView, listener, selectIndex);
        setContentView(contentView);
        // Unspecified specs let the content report its preferred size. Those pixel values fix the
        // window size and feed the offset arithmetic in showAbove.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        setWidth(contentWidth);
        setHeight(contentHeight);
        setFocusable(true);
        // A fully transparent colour, so only the content's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.GiftNumAnimBottom);
    }

    private View contentView;
    private GiftSelectNumLayout numLayout;

    private void initViews(View contentView, GiftNumClickListener listener, int selectIndex) {
        numLayout = (GiftSelectNumLayout) contentView.findViewById(R.id.gift_select_num_layout);
        numLayout.setGiftOnItemClickListener(listener);
        numLayout.setSelectIndex(selectIndex);
    }

    private int contentWidth;
    private int contentHeight;

    public void setSelectIndex(int selectIndex) {
        // Delegates to the picker, so the same quantity-matching rule applies.
        if (numLayout != null) {
            numLayout.setSelectIndex(selectIndex);
        }
    }

    public void showAbove(View anchor) {
        // 获取锚点View在屏幕上的左上角坐标位置
        int arr[] = new int[2];
        anchor.getLocationOnScreen(arr);
        // Example: an anchor at x=100, y=800, 60 px wide, with content 200 by 300 px. x = 100 + 30
        // - 100 - 32 = -2 and y = 800 - 300 - 10 = 490, so the popup sits 10 px above the anchor,
        // centred on it and then shifted 32 px left.
        showAtLocation(anchor, Gravity.NO_GRAVITY, arr[0] + anchor.getWidth() / 2 - contentWidth / 2 - 32, arr[1] - contentHeight - 10);
    }

    public void showAtBottomRight(View anchor) {
        // With BOTTOM|RIGHT gravity the offsets count from the bottom-right corner of the anchor's
        // window: 20 px in from the right and 105 px up from the bottom.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 20, 105);
    }

    public void showAtBottomRightRaised(View anchor) {
        // The same placement 11 px higher (116 instead of 105).
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 20, 116);
    }


}
