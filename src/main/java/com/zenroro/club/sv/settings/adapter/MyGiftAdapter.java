package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.MyGiftResponse;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.List;

/**
 * Gifts received or sent: the other user, the gift and count, and when.
 */
public class MyGiftAdapter extends ScreensListAdapter<MyGiftResponse.MyGift> {
    private final int tab;

    /** tab is MyGiftActivity.TAB_GET (gifts received) or TAB_SEND (gifts sent). */
    public MyGiftAdapter(Context context, List<MyGiftResponse.MyGift> items, int tab) {
        super(context, items);
        this.tab = tab;
    }

    @Override
    protected void bind(MyGiftResponse.MyGift item, ImageView icon, TextView title, TextView subtitle, TextView value) {
        CommonUtils.loadImage(context, item.getAppface(), R.drawable.default_newblogfaceico, icon);
        title.setText(item.getNickname());
        subtitle.setText((tab == MyGiftActivity.TAB_GET ? "送我 " : "我送 ") + item.getName() + " ×" + item.getNum());
        value.setText(item.getTimeline());
    }
}
