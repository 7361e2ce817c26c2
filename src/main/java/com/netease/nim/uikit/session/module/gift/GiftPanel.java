package com.netease.nim.uikit.session.module.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

/**
 * Puts the IM gift grid (four a row) at the top of a gift popup's panel. A tap marks the gift as the chosen one, then goes to the popup's listener.
 */
public class GiftPanel {
    private static final int COLUMNS = 4;

    public static void init(ViewGroup panel, final List<IMGiftBean.IMGift> gifts, final AdapterView.OnItemClickListener listener) {
        GridView gridView = new GridView(panel.getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setVerticalSpacing(ScreenUtil.dip2px(5));
        final GiftGridViewAdapter adapter = new GiftGridViewAdapter(panel.getContext(), gifts);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (IMGiftBean.IMGift gift : gifts) {
                    gift.setChecked(false);
                }
                gifts.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        if (panel instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            panel.addView(gridView, 0, params);
        } else {
            panel.addView(gridView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
