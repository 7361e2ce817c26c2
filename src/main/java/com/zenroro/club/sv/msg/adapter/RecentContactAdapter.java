package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.strawberry.chat.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Rows of recent conversations (messages tab, stranger messages): avatar, name, last message,
 * time and unread count.
 */
public class RecentContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecentContact> contacts;

    public RecentContactAdapter(Context context, List<RecentContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public RecentContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The contact's nickname, or the account when the user is not known yet. */
    public static String getName(RecentContact contact) {
        UserInfoProvider.UserInfo info = getUserInfo(contact);
        return info == null || info.getName() == null ? contact.getContactId() : info.getName();
    }

    private static UserInfoProvider.UserInfo getUserInfo(RecentContact contact) {
        UserInfoProvider provider = NimUIKit.getUserInfoProvider();
        return provider == null ? null : provider.getUserInfo(contact.getContactId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_recent_item, parent, false);
        }
        RecentContact contact = contacts.get(position);
        UserInfoProvider.UserInfo info = getUserInfo(contact);
        Glide.with(context).load(info == null ? null : info.getAvatar())
                .bitmapTransform(new CropCircleTransformation(context))
                .into((ImageView) convertView.findViewById(R.id.msg_recent_avatar));
        ((TextView) convertView.findViewById(R.id.msg_recent_name)).setText(getName(contact));
        ((TextView) convertView.findViewById(R.id.msg_recent_content)).setText(contact.getContent());
        ((TextView) convertView.findViewById(R.id.msg_recent_time)).setText(TimeUtil.getTimeShowString(contact.getTime(), true));
        TextView unread = (TextView) convertView.findViewById(R.id.msg_recent_unread);
        unread.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(contact.getUnreadCount() > 99 ? "99+" : String.valueOf(contact.getUnreadCount()));
        return convertView;
    }
}
