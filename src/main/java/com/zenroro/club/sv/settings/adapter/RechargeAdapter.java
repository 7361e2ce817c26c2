package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.RechargeRebate;

import java.util.List;

/**
 * The recharge packages: price, the energy it buys at the current rate plus any rebate; the price
 * button (tagged with the price) goes to the screen's touch listener, which starts the payment.
 */
public class RechargeAdapter extends BaseAdapter {
    private final Context context;
    private final List<RechargeRebate> rebates;
    private final View.OnTouchListener payTouchListener;
    private int payType;
    private int rate;

    public RechargeAdapter(Context context, int payType, List<RechargeRebate> rebates, View.OnTouchListener payTouchListener) {
        this.context = context;
        this.payType = payType;
        this.rebates = rebates;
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
    public int getCount() {
        return rebates.size();
    }

    @Override
    public RechargeRebate getItem(int position) {
        return rebates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_list_item, parent, false);
        }
        RechargeRebate rebate = rebates.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(rebate.getPrice() * rate + "能量");
        String extra = rebate.getRebate() > 0 ? "多送" + rebate.getRebate() + "能量" : "";
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(rebate.isFirst_pay() ? "首充" + extra : extra);
        TextView priceButton = (TextView) convertView.findViewById(R.id.item_value);
        priceButton.setText("¥" + rebate.getPrice());
        priceButton.setTag(rebate.getPrice());
        priceButton.setOnTouchListener(payTouchListener);
        return convertView;
    }
}
