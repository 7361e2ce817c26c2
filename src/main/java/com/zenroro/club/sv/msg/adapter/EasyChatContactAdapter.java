package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.EasyChatRecentContact;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The strip of quick-chat contacts: avatar, unread count, and a mark on the open one.
 */
public class EasyChatContactAdapter extends RecyclerView.Adapter<EasyChatContactAdapter.ContactHolder> {

    public interface OnContactClickListener {
        void onContactClick(View v, int position);
    }

    private final Context context;
    private final List<EasyChatRecentContact> contacts;
    private OnContactClickListener listener;
    private String selectedAccount;

    public EasyChatContactAdapter(Context context, List<EasyChatRecentContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(String selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.easy_chat_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {
        EasyChatRecentContact contact = contacts.get(position);
        String account = contact.getRecentContact().getContactId();
        UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider() == null ? null
                : NimUIKit.getUserInfoProvider().getUserInfo(account);
        Glide.with(context).load(userInfo == null ? null : userInfo.getAvatar())
                .bitmapTransform(new CropCircleTransformation(context)).into(holder.avatar);
        int unread = contact.getUnReadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setSelected(account.equals(selectedAccount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView unread;

        ContactHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.easy_chat_contact_avatar);
            unread = (TextView) itemView.findViewById(R.id.easy_chat_contact_unread);
        }
    }
}
