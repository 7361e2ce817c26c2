/*
 * Bottom sheet for picking and sending a gift. The constructor inflates the layout, wires the
 * count and recharge buttons, and builds the gift grid once from GiftCache through GiftPanel.init.
 * Tapping a grid item passes the gift's id, the chosen count, its coin price and its name to the
 * OnGiftSendListener; the count comes from a GiftSelectNumPopup that is created on first use. A
 * touch released above the bottom layout closes the window, and every dismiss clears GiftCache,
 * which the next instance reads its list from.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.msg.avchat.AVChatCallManager;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumPopup;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.session.module.gift.GiftGridViewAdapter;
import com.netease.nim.uikit.session.module.gift.GiftPanel;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPopupWindow extends BasePopupWindow {
    /**
     * Anchor view for the count chooser's showAtBottomRight.
     */
    private View baseView;
    private Context mContext;
    /**
     * Guards initGiftPanelLayout so the grid is built at most once per instance.
     */
    private boolean giftPanelBottomLayoutHasSetup = false;
    protected RelativeLayout bottomGiftLayout;
    private TextView giftNumText, giftCoinText, giftRechargeBtn;
    private GiftSelectNumPopup giftSelectNumPopupWindow;
    /**
     * Count sent with each gift; it starts at 1 until the user picks another value from the
     * chooser.
     */
    private int gift_num = 1;
    private AVChatCallManager.OnGiftSendListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first tap builds the chooser with the current count. Later taps reuse it, which
            // is why onItemClick also updates the chooser's own selected index.
            if (v == giftNumText) {
                if (giftSelectNumPopupWindow == null) {
                    giftSelectNumPopupWindow = new GiftSelectNumPopup(mContext, new GiftSelectNumPopup.GiftNumClickListener() {
                        @Override
                        public void onItemClick(int position, GiftSelectNumItemLayout itemLayout) {
                            giftSelectNumPopupWindow.setSelectIndex(itemLayout.getGiftNum());
                            setGiftSelectNum(itemLayout.getGiftNum());
                            giftSelectNumPopupWindow.dismiss();
                        }
                    }, gift_num);
                }
                giftSelectNumPopupWindow.showAtBottomRight(baseView);
            } else if (v == giftRechargeBtn) {
                dismiss();
                Intent intent = new Intent(mContext, RechargeActivity.class);
                mContext.startActivity(intent);
            }
        }
    };
    /**
     * Looks the gift up by position in the grid's own adapter; a null item sends nothing.
     * setListener has to be called before the user taps a gift.
     */
    private AdapterView.OnItemClickListener giftOnItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftGridViewAdapter adapter = (GiftGridViewAdapter) parent.getAdapter();
            IMGiftBean.IMGift gift = (IMGiftBean.IMGift) adapter.getItem(position);
            if (null != gift) {
                listener.onGiftSend(gift.getGiftid(), gift_num, gift.getCoin(), gift.getName());
            }
        }
    };

    public GiftPopupWindow(Context context, View baseView) {
        this.mContext = context;
        this.baseView = baseView;
        View t = LayoutInflater.from(context).inflate(R.layout.gift_popuwindow_layout, null);
        setContentView(t);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.FlowerAnimBottom);

        bottomGiftLayout = (RelativeLayout) t.findViewById(R.id.im_gift_bottom_layout);
        giftNumText = (TextView) t.findViewById(R.id.im_gift_bottom_num);
        giftCoinText = (TextView) t.findViewById(R.id.im_gift_bottom_coin);
        giftRechargeBtn = (TextView) t.findViewById(R.id.im_gift_bottom_recharge_btn);
        giftNumText.setOnClickListener(clickListener);
        giftRechargeBtn.setOnClickListener(clickListener);

        // A release above bottomGiftLayout's top dismisses the window; for example, if the layout
        // starts at y=500, a release at y=200 closes it. Every event that reaches the root is
        // consumed.
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = bottomGiftLayout.getTop();
                int ev = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ev < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        addGiftPanelLayout();
    }

    private void addGiftPanelLayout() {
        if (!giftPanelBottomLayoutHasSetup) {
            initGiftPanelLayout();
        }
    }

    private void initGiftPanelLayout() {
        // addAll copies the element references into a fresh list, so clearing the cache on dismiss
        // does not empty the list the grid holds. If the cache returns null, the grid is built
        // empty.
        List<IMGiftBean.IMGift> data = new ArrayList<>();
        if(GiftCache.getInstance().getGiftList()!=null) {
            data.addAll(GiftCache.getInstance().getGiftList());
        }
        GiftPanel.init(bottomGiftLayout, data, giftOnItemListener);
        giftPanelBottomLayoutHasSetup = true;
    }

    public void setListener(AVChatCallManager.OnGiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the stored count and the label that opens the chooser in step.
     */
    private void setGiftSelectNum(int num) {
        this.gift_num = num;
        giftNumText.setText(gift_num + "");
    }

    /**
     * Only changes the displayed coin text; nothing here compares it with gift prices.
     */
    public void updateCoin(int coin) {
        giftCoinText.setText(coin + "");
    }

    /**
     * The cache is cleared after every dismiss, whether from an outside tap, the recharge button
     * or a caller.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GiftCache.getInstance().clear();
    }
}
