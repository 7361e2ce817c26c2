/*
 * Shows a bottom sheet of gifts in pages of eight, together with the user's coin and score
 * balances, and sends the tapped gift in the chosen quantity through the RoomView callback. The
 * gift list is requested as soon as the views are built. Balances arrive through setGoldNum and
 * setScoreNum or loadCoin, and sendGift reads them back from those TextViews, so an empty balance
 * counts as zero. setCallback must be called before any gift tap, because the tap listener and
 * sendGift both use the callback. Effect 0 gifts are paid in coins, opening recharge on shortfall;
 * effect 1 gifts are paid in score.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.PagePoint;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.adapter.GiftPagerAdapter;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumPopup;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftDialog extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private View anchorView;
    private ViewPager giftPager;
    private PagePoint pagePoint;
    private TextView goldText;
    private TextView scoreText;
    private TextView rechargeText;

    private TextView bottomNumText;
    private LinearLayout bottomNumLayout;

    private Context context;
    private RoomView callback;

    private GiftPagerAdapter pagerAdapter;

    private GetGiftListResponse.Gift selectedGift;
    /**
     * Quantity multiplied into every send. It starts at 1 and changes only through the number
     * popup.
     */
    private int giftNum = 1;

    /**
     * Time of the last accepted gift tap, used to drop taps arriving less than 200 ms later.
     */
    private long lastClickTime;

    private GiftPagerAdapter.OnGiftClickListener giftListener = new GiftPagerAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(GetGiftListResponse.Gift gift) {
            // In mode 2 the user is told by toast that no gift can be sent, and the tap is
            // ignored.
            if (callback.getMode() == 2) {
                CommonUtils.showToast(context, "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u9001\u793c\u7269");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // For example, taps at 1000 ms and 1150 ms: the second is 150 ms later and is dropped;
            // a tap at 1200 ms would pass.
            if (currentTimeMillis - lastClickTime >= 200) {
                lastClickTime = currentTimeMillis;
                if (gift != null)
                    sendGift(gift);
            }
        }
    };
    // 长按
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so the AdapterView fires no ordinary click
            // for it.
            return true;
        }
    };

    /**
     * Created lazily on the first tap of the number text and reused afterwards. The giftNum passed
     * at creation is only its initial selection.
     */
    private GiftSelectNumPopup numDialog;


    public GiftDialog(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_flower, null);
        initViews(context, contentView);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        // Translucent black background behind the gift sheet.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        setAnimationStyle(R.style.FlowerAnimBottom);
    }

    private void initViews(Context context, View contentView) {
        giftPager = (ViewPager) contentView.findViewById(R.id.live_gift_pager);
        pagePoint = (PagePoint) contentView.findViewById(R.id.live_gift_point);
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the page indicator dots in step with the visible gift page.
                pagePoint.setPointSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        goldText = (TextView) contentView.findViewById(R.id.live_gold_num);
        scoreText = (TextView) contentView.findViewById(R.id.live_score_num);
        rechargeText = (TextView) contentView.findViewById(R.id.live_flower_recharge);
        bottomNumLayout = (LinearLayout) contentView
                .findViewById(R.id.live_flower_bottom_num_layout);
        bottomNumText = (TextView) contentView.findViewById(R.id.live_flower_bottom_num);

        rechargeText.setOnClickListener(this);
        bottomNumText.setOnClickListener(this);

        // The list request starts here, during construction, so the pager stays empty until the
        // reply arrives.
        loadGiftList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_flower_recharge://充值点击
                Intent intent = new Intent(context, RechargeActivity.class);
                String goldStr = goldText.getText().toString();
                // Uses the displayed coin text, with empty text treated as 0, and passes it to the
                // recharge screen before closing this sheet.
                int coin = TextUtils.isEmpty(goldStr) ? 0 : Integer.parseInt(goldStr);
                intent.putExtra("coin", coin);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.live_flower_bottom_num:
                if (numDialog == null) {
                    numDialog = new GiftSelectNumPopup(context, new GiftSelectNumPopup.GiftNumClickListener() {
                        @Override
                        public void onItemClick(int position, GiftSelectNumItemLayout view) {
                            // The picked quantity becomes both the popup's marked selection and
                            // this dialog's giftNum for later sends.
                            numDialog.setSelectIndex(view.getGiftNum());
                            setGiftNum(view.getGiftNum());
                            numDialog.dismiss();
                        }
                    }, giftNum);
                }
                numDialog.showAtBottomRightRaised(anchorView);
                break;
            default:
                break;
        }
    }

    private void setGiftNum(int num) {
        giftNum = num;
        bottomNumText.setText(num + "");
    }

    public void setGoldNum(int gold) {
        goldText.setText(gold + "");
    }

    public void setScoreNum(int score) {
        scoreText.setText(score + "");
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
        // Hides the quantity selector when there is no callback or when the callback reports mode
        // 2.
        if (callback == null || callback.getMode() == 2) {
            bottomNumLayout.setVisibility(View.GONE);
        }
    }

    private void sendGift(final GetGiftListResponse.Gift gift) {
        // Only effects 0 and 1 are handled; a gift with any other effect value does nothing.
        if (gift.getEffect() == 0) {
            int gold;
            if (TextUtils.isEmpty(goldText.getText().toString())) {
                gold = 0;
            } else {
                gold = Integer.valueOf(goldText.getText().toString());
            }
            // For example, a gift costing 10 with giftNum 3 gives 30; with 25 coins shown, 25 < 30
            // and the recharge screen opens.
            final long totalCoin = gift.getCoin() * giftNum;
            if (gold < totalCoin) {
                openRecharge();
            } else {
                // GiftTips decides from the total cost whether a confirmation dialog is shown
                // first. Without one, the send goes straight to the callback.
                final GiftTips.TipsState state = GiftTips.getTipsState(context, false, giftNum * gift.getCoin());
                if (state.getBottomFlag()) {
                    GiftTipsDialog dialog = new GiftTipsDialog(context, state.getTopFlag(),
                            gift.getName(), giftNum,
                            new GiftTipsDialog.GiftOkListener() {
                                @Override
                                public void GiftOkClick(boolean isCheck) {
                                    // Checking the box marks the tips as shown through GiftTips
                                    // before the send proceeds.
                                    if (isCheck) {
                                        GiftTips.markTipsShown(context, false);
                                    }
                                    callback.showMessage(gift.getGiftid(), totalCoin, giftNum, gift.getName());
                                    // selectedGift is recorded only after a send is handed to the
                                    // callback, which is what resendGift repeats.
                                    selectedGift = gift;
                                }
                            });
                    dialog.show();
                } else {
                    callback.showMessage(gift.getGiftid(), totalCoin, giftNum, gift.getName());
                    selectedGift = gift;
                }
            }

        } else if (gift.getEffect() == 1) {//分数
            int score;
            if (TextUtils.isEmpty(scoreText.getText().toString())) {
                score = 0;
            } else {
                score = Integer.valueOf(scoreText.getText().toString());
            }
            // Score gifts also use getCoin as their per-unit price. For example, a price of 5 with
            // giftNum 4 needs a score of 20.
            int singleScore = gift.getCoin();
            int totalScore = singleScore * giftNum;
            if (score < totalScore) {
                // When score is short, the score-not-enough dialog opens instead of recharge.
                callback.hideWindow();
            } else {
                callback.showMessage(gift.getGiftid(), totalScore, giftNum, gift.getName());
                selectedGift = gift;
            }
        }
    }

    /**
     * A resend uses the current giftNum and the balances shown now, not the ones from the earlier
     * send.
     */
    public void resendGift() {
        if (selectedGift != null) {
            sendGift(selectedGift);
        }
    }

    private void openRecharge() {
        // Loading is cleared before the recharge activity starts.
        callback.setLoading(false);
        Intent intent = new Intent(context, RechargeDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * The wallet's coin field fills the gold text and RoomSession's seat index. Its gold field
     * fills the score text and RoomSession's audience count.
     */
    public void loadCoin() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"), requestParams,
                new JsonResponseHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CoinResponse coinResponse = (CoinResponse) response;
                            if (coinResponse.getData() != null) {
                                setGoldNum(coinResponse.getData().getCoin());
                                setScoreNum(coinResponse.getData().getGold());

                                RoomSession.getInstance().setSeatIndex(coinResponse.getData().getCoin());//seatIndex
                                                                                            // 作为金币
                                RoomSession.getInstance().setAudienceCount(coinResponse.getData().getGold());//count
                                                                                               // 作为积分
                            }
                        }
                    }
                });
    }

    private void loadGiftList() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/gift/gift_list"), requestParams,
                new JsonResponseHandler(GetGiftListResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            GetGiftListResponse giftListResponse = (GetGiftListResponse) response;
                            if (giftListResponse.getData() != null && giftListResponse
                                    .getData().getReal_gift() != null) {
                                showGifts(giftListResponse.getData().getReal_gift());
                            }
                        }
                    }
                });
    }

    /**
     * The gifts are copied into a new list for the adapter. The page count is rounded up: 17 gifts
     * give (17 + 7) / 8 = 3 pages, and 0 gifts give 0.
     */
    private void showGifts(ArrayList<GetGiftListResponse.Gift> gifts) {
        ArrayList<GetGiftListResponse.Gift> showList = new ArrayList<GetGiftListResponse.Gift>();
        showList.addAll(gifts);
        pagerAdapter = new GiftPagerAdapter(context, showList, giftListener, longClickListener);
        int firstPageCount = 8;
        int pageCount = firstPageCount;
        // Setting the offscreen limit to the page count keeps every gift page alive while swiping.
        giftPager.setOffscreenPageLimit((showList.size() + pageCount - 1) / pageCount);
        pagePoint.setPageCount((showList.size() + pageCount - 1) / pageCount);
        giftPager.setAdapter(pagerAdapter);
    }

    public GetGiftListResponse.Gift getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedGift(GetGiftListResponse.Gift selectedGift) {
        this.selectedGift = selectedGift;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
