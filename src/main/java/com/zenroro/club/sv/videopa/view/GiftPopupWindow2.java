/*
 * Bottom-anchored gift picker popup. The constructor inflates the layout, fills a gift grid from
 * the shared GiftCache list, and wires up the count and recharge buttons. Tapping a grid item
 * reports the gift id, the chosen count, the coin price and the name to the listener given through
 * setCallback, so setCallback has to run before the user can pick a gift. The count comes from a
 * GiftSelectNumPopup that is built on demand and is stored in giftNum. Dismissing the popup
 * empties GiftCache.
 */
package com.zenroro.club.sv.videopa.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumPopup;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.BasePopupWindow;
import com.netease.nim.uikit.session.module.gift.GiftGridViewAdapter;
import com.netease.nim.uikit.session.module.gift.GiftPanel;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPopupWindow2 extends BasePopupWindow {
    protected RelativeLayout bottomLayout;
    private TextView numText;
    private TextView coinText;
    private TextView rechargeButton;
    private Context context;
    private VideoPaUi.VideoPaListener callback;
    private View anchorView;

    /**
     * Set once initGiftPanel has filled the grid, so loadGiftsIfNeeded builds the panel at most
     * once per instance.
     */
    private boolean giftsLoaded = false; // 礼物是否已初始化
    /**
     * Sent with every gift report and stays 1 until a count is picked in numSelectPopup.
     */
    private int giftNum = 1;// 礼物数量，默认1

    /**
     * Built on the first tap of the count label and reused on later taps.
     */
    private GiftSelectNumPopup numSelectPopup;

    public GiftPopupWindow2(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        View contentView = LayoutInflater.from(context).inflate(R.layout.gift_popuwindow_layout, null);
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.FlowerAnimBottom);

        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.im_gift_bottom_layout);
        numText = (TextView) contentView.findViewById(R.id.im_gift_bottom_num);
        coinText = (TextView) contentView.findViewById(R.id.im_gift_bottom_coin);
        rechargeButton = (TextView) contentView.findViewById(R.id.im_gift_bottom_recharge_btn);

        numText.setOnClickListener(buttonClickListener);
        rechargeButton.setOnClickListener(buttonClickListener);

        // A touch released above the top of bottomLayout, in the part of the content view over the
        // gift panel, dismisses the popup. Returning true consumes every touch on the content
        // view, including touches inside the panel that no child handled.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = bottomLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        loadGiftsIfNeeded();
    }

    private void loadGiftsIfNeeded() {
        if (!giftsLoaded) {
            initGiftPanel();
        }
    }

    private void initGiftPanel() {
        List<IMGiftBean.IMGift> gifts = new ArrayList<>();
        // A null cache list leaves the grid empty instead of failing.
        if (GiftCache.getInstance().getGiftList() != null) {
            gifts.addAll(GiftCache.getInstance().getGiftList());
        }
        GiftPanel.init(bottomLayout, gifts, giftItemClickListener);
        giftsLoaded = true;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == numText) {
                if (numSelectPopup == null) {
                    // The count at creation time becomes the initial selection. Later opens reuse
                    // this popup, and setSelectIndex in the item handler keeps its selection in
                    // step with giftNum.
                    numSelectPopup = new GiftSelectNumPopup(context, new GiftSelectNumPopup.GiftNumClickListener() {
                        @Override
                        public void onItemClick(int position, GiftSelectNumItemLayout item) {
                                numSelectPopup.setSelectIndex(item.getGiftNum());
                                setGiftNum(item.getGiftNum());
                                numSelectPopup.dismiss();
                        }
                    },giftNum);
                }
                numSelectPopup.showAtBottomRight(anchorView);
            } else if (v == rechargeButton) {
                // Dismissing first also clears GiftCache before the recharge screen opens.
                dismiss();
                Intent intent = new Intent(context, RechargeActivity.class);
                context.startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener giftItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read back from the grid's own adapter, so the position maps to the gift
            // shown in that cell.
            GiftGridViewAdapter gridViewAdapter = (GiftGridViewAdapter) parent.getAdapter();
            IMGiftBean.IMGift gift = (IMGiftBean.IMGift) gridViewAdapter.getItem(position);
            // A null item is skipped and nothing is reported.
            if (gift != null) {
                callback.onGiftSent(gift.getGiftid(),giftNum, gift.getCoin(),gift.getName());
            }
        }
    };

    public void setCallback(VideoPaUi.VideoPaListener callback) {
        this.callback = callback;
    }

    private void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
        // Concatenation turns the count into text; for example, 10 becomes "10".
        numText.setText(this.giftNum + "");
    }

    public void setCoin(int coin) {
        coinText.setText(coin + "");
    }
    /**
     * Besides closing the popup, this clears the shared GiftCache, so a popup built afterwards
     * sees whatever the cache holds at that point.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GiftCache.getInstance().clear();
    }
}
