package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.List;

/**
 * The black list: each blocked user's avatar, nickname and age (long press removes, in the screen).
 */
public class BlackListAdapter extends ScreensListAdapter<Friends> {

    public BlackListAdapter(List<Friends> items, Context context) {
        super(context, items);
    }

    @Override
    protected void bind(Friends item, ImageView icon, TextView title, TextView subtitle, TextView value) {
        CommonUtils.loadImage(context, item.getAppface(), R.drawable.default_newblogfaceico, icon);
        title.setText(item.getNickname());
        subtitle.setText(item.getAge() > 0 ? item.getAge() + "岁" : "");
        value.setText("");
    }
}
