package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RechargeRebate;

import java.util.List;

/**
 * The recharge packages: price, the energy it buys at the current rate plus any rebate; the price
 * button (tagged with the price) goes to the screen's touch listener, which starts the payment.
 */
public class RechargeAdapter extends ScreensListAdapter<RechargeRebate> {
    private final View.OnTouchListener payTouchListener;
    private int payType;
    private int rate;

    public RechargeAdapter(Context context, int payType, List<RechargeRebate> rebates, View.OnTouchListener payTouchListener) {
        super(context, rebates);
        this.payType = payType;
        this.payTouchListener = payTouchListener;
    }

    public void setPayType(int payType) {
        this.payType = payType;
        notifyDataSetChanged();
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    protected void bind(RechargeRebate rebate, ImageView icon, TextView title, TextView subtitle, TextView priceButton) {
        title.setText(rebate.getPrice() * rate + "能量");
        String extra = rebate.getRebate() > 0 ? "多送" + rebate.getRebate() + "能量" : "";
        subtitle.setText(rebate.isFirst_pay() ? "首充" + extra : extra);
        priceButton.setText("¥" + rebate.getPrice());
        priceButton.setTag(rebate.getPrice());
        priceButton.setOnTouchListener(payTouchListener);
    }
}
