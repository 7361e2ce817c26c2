package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.http.PushLiveListResponse;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.List;

/**
 * The followed anchors whose going live is announced.
 */
public class ReminderFriendAdapter extends ScreensListAdapter<PushLiveListResponse.PushLive> {

    public ReminderFriendAdapter(List<PushLiveListResponse.PushLive> items, Context context) {
        super(context, items);
    }

    @Override
    protected void bind(PushLiveListResponse.PushLive item, ImageView icon, TextView title, TextView subtitle, TextView value) {
        CommonUtils.loadImage(context, item.getAppface(), R.drawable.default_newblogfaceico, icon);
        title.setText(item.getNickname());
        subtitle.setText("");
        value.setText("");
    }
}
