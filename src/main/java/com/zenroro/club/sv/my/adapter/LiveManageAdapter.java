/*
 * Feeds a list of LiveManageBean users into a ListView row by row, reusing rows through a view
 * holder stored as the row's tag. Each row shows avatar, name and verification badge, plus sex/age
 * and level chips unless the user is a mystery one. An optional remove button reports its row
 * index back through ManageActionListener. Tapping the avatar either shows MysteryDialog or opens
 * UserInfoActivity for that user. The bean list is held by reference, not copied, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.zenroro.club.sv.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.List;

public class LiveManageAdapter extends BaseAdapter {
    private List<LiveManageBean> beans;
    private Context context;
    /**
     * Passed back unchanged as the tag argument of onAction, and picks which of the two remove
     * labels is shown.
     */
    private boolean isManager;
    private ManageActionListener actionListener;
    /**
     * When false the remove button is gone on every row.
     */
    private boolean showRemove;

    /**
     * Caches the row's child views so findViewById runs only once per inflated row; it is stored
     * as the row's tag and read back on reuse.
     */
    class ManageViewHolder {
        ImageView authView;
        TextView levelView;
        TextView nameView;
        ImageView photoView;
        TextView removeView;
        TextView sexView;

        ManageViewHolder() {
        }
    }

    /**
     * tag is the adapter's isManager flag and index the clicked row position, so one listener can
     * serve both list kinds.
     */
    public interface ManageActionListener {
        void onAction(boolean tag, int index);
    }

    public LiveManageAdapter(boolean showRemove, boolean isManager, List<LiveManageBean> list, Context context, ManageActionListener listener) {
        this.showRemove = showRemove;
        this.isManager = isManager;
        this.beans = list;
        this.context = context;
        this.actionListener = listener;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.beans.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.beans.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @SuppressLint("NewApi")
    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        ManageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ManageViewHolder();
            // Inflated with a null parent, so the item layout's root layout params are not applied
            // by the inflater.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.live_manage_list_item_layout, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.live_manage_list_item_photo);
            viewHolder.authView = (ImageView) convertView.findViewById(R.id.live_manage_list_item_auth);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.live_manage_list_item_name);
            viewHolder.sexView = (TextView) convertView.findViewById(R.id.live_manage_list_item_sex);
            viewHolder.levelView = (TextView) convertView.findViewById(R.id.live_manage_list_item_level);
            viewHolder.removeView = (TextView) convertView.findViewById(R.id.live_manage_list_item_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ManageViewHolder) convertView.getTag();
        }
        // Every field below is rewritten on each call because a recycled row still carries the
        // previous user's text, visibility and listeners.
        final LiveManageBean liveManageBean = this.beans.get(position);
        loadAvatar(liveManageBean, viewHolder.photoView);
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                onAvatarClick(liveManageBean, v);
            }
        });
        viewHolder.nameView.setText(liveManageBean.getNickname());
        // The badge is visible (0) only when getVideoverify() is 1; any other value sets it gone
        // (8).
        if (liveManageBean.getVideoverify() == 1) {
            viewHolder.authView.setVisibility(0);
        } else {
            viewHolder.authView.setVisibility(8);
        }
        // Mystery users hide both chips; otherwise sex 1 pairs the boy icon with wealth level, sex
        // 2 the girl icon with charm level, and any other value clears both backgrounds and the
        // level text.
        if (liveManageBean.getMystery() == 1) {
            viewHolder.sexView.setVisibility(8);
            viewHolder.levelView.setVisibility(8);
        } else {
            viewHolder.sexView.setVisibility(0);
            viewHolder.levelView.setVisibility(0);
            if (liveManageBean.getSex() == 1) {
                viewHolder.sexView.setBackground(this.context.getResources().getDrawable(R.drawable.boy));
                viewHolder.levelView.setBackground(this.context.getResources().getDrawable(R.drawable.like_user_lv));
                viewHolder.levelView.setText("" + liveManageBean.getWealthLevel());
            } else if (liveManageBean.getSex() == 2) {
                viewHolder.sexView.setBackground(this.context.getResources().getDrawable(R.drawable.girl));
                viewHolder.levelView.setBackground(this.context.getResources().getDrawable(R.drawable.like_user_charm));
                viewHolder.levelView.setText("" + liveManageBean.getCharmLevel());
            } else {
                viewHolder.sexView.setBackground(null);
                viewHolder.levelView.setBackground(null);
                viewHolder.levelView.setText("");
            }
        }
        // Age is written into the sex chip on every bind, even when the chip is hidden for a
        // mystery user.
        viewHolder.sexView.setText("" + liveManageBean.getAge());
        // The label choice follows isManager, which is fixed for the adapter's lifetime, so every
        // visible remove button shows the same text.
        if (this.showRemove) {
            viewHolder.removeView.setVisibility(0);
            if (this.isManager) {
                viewHolder.removeView.setText("解除管理");
            } else {
                viewHolder.removeView.setText("解除禁言");
            }
        } else {
            viewHolder.removeView.setVisibility(8);
        }
        viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // position is captured per bind, so a recycled row reports the index it was most
                // recently bound to.
                LiveManageAdapter.this.actionListener.onAction(LiveManageAdapter.this.isManager, position);
            }
        });
        return convertView;
    }

    private void onAvatarClick(LiveManageBean bean, View view) {
        openProfile(bean);
    }

    /**
     * A null or empty appface sets the default face drawable directly, which also replaces any
     * image left over from a recycled row.
     */
    private void loadAvatar(LiveManageBean bean, ImageView view) {
        String url = bean.getAppface();
        if (url != null && url.length() > 0) {
            CommonUtils.loadImage(this.context, url, R.drawable.default_newblogfaceico, view);
        } else {
            view.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_newblogfaceico));
        }
    }

    /**
     * Mystery users (getMystery() == 1) get a MysteryDialog instead of a profile; everyone else
     * opens UserInfoActivity with touid and appface extras.
     */
    private void openProfile(LiveManageBean liveManageBean) {
        if (liveManageBean.getMystery() == 1) {
            new MysteryDialog(this.context).show();
            return;
        }
        Intent intent = new Intent(this.context, UserInfoActivity.class);
        intent.putExtra("touid", liveManageBean.getUid());
        intent.putExtra("appface", liveManageBean.getAppface());
        this.context.startActivity(intent);
    }
}
