package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.strawberry.chat.R;
import com.zenroro.club.sv.room.bean.RoomUserInfo;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The row of avatars of the users in a live room; a tap opens that user's card.
 */
public class RoomUserAdapter extends RecyclerView.Adapter<RoomUserAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<RoomUserInfo> users;
    private OnItemClickListener listener;

    public RoomUserAdapter(Context context, List<RoomUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.room_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RoomUserInfo user = users.get(position);
        Glide.with(context).load(user.getAppface()).bitmapTransform(new CropCircleTransformation(context)).into(holder.avatar);
        holder.itemView.setOnClickListener(RoomUserClickListener.create(this, holder, position));
    }

    void onClick(ViewHolder holder, int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.room_user_avatar);
        }
    }
}
