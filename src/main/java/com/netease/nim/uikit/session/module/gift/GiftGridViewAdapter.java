package com.netease.nim.uikit.session.module.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.strawberry.chat.R;
import com.zenroro.club.sv.common.url.UrlConfig;

import java.util.List;

/** Cells of the IM gift grid: icon, price in coins, name, and the gift's tag when it has one. */
public class GiftGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<IMGiftBean.IMGift> gifts;

    public GiftGridViewAdapter(Context context, List<IMGiftBean.IMGift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, parent, false);
        }
        IMGiftBean.IMGift gift = gifts.get(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
        icon.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(UrlConfig.getImgiftImageUrl(gift.getGiftid())).setOldController(icon.getController()).build());
        ((TextView) convertView.findViewById(R.id.gift_price)).setText("" + gift.getCoin());
        ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getName());
        TextView tag = (TextView) convertView.findViewById(R.id.gift_tag);
        tag.setVisibility(TextUtils.isEmpty(gift.getUnit_name()) ? View.GONE : View.VISIBLE);
        tag.setText(gift.getUnit_name());
        convertView.setSelected(gift.isChecked());
        return convertView;
    }
}
