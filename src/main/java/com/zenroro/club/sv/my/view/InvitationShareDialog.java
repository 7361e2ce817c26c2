package com.zenroro.club.sv.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.strawberry.chat.R;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.InvitationShareResponse;
import com.zenroro.club.sv.login.share.ShareHelper;

/**
 * Shares the invitation: its QR code, and buttons for WeChat, WeChat moments, QQ and Qzone, each
 * sharing the invitation link with that target's title, text and icon.
 */
public class InvitationShareDialog extends Dialog {

    private final ImageView qrcodeView;

    public InvitationShareDialog(Context context, final InvitationShareResponse.InvitationShare shareInfo) {
        super(context, R.style.msDialogTheme);
        final ShareHelper shareHelper = new ShareHelper(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        qrcodeView = new ImageView(context);
        layout.addView(qrcodeView, new LinearLayout.LayoutParams(padding * 10, padding * 10));
        LinearLayout targets = new LinearLayout(context);
        layout.addView(targets);
        InvitationShareResponse.ShareCfg cfg = shareInfo.getShareCfg();
        String[] names = {"微信", "朋友圈", "QQ", "QQ空间"};
        for (int i = 0; i < names.length; i++) {
            final int target = i;
            final InvitationShareResponse.ShareData data = cfg == null ? null
                    : i == 0 ? cfg.getWechat() : i == 1 ? cfg.getPengyou() : i == 2 ? cfg.getQq() : cfg.getQzone();
            TextView button = new TextView(context);
            button.setText(names[i]);
            button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBean bean = new ShareBean();
                    bean.setTargetUrl(shareInfo.getShareUrl());
                    if (data != null) {
                        bean.setShareTitle(data.getTitle());
                        bean.setShareContent(data.getContent());
                        bean.setImageIconURL(data.getIcon());
                    }
                    shareHelper.share(bean, target);
                    dismiss();
                }
            });
            targets.addView(button);
        }
        setContentView(layout);
    }

    public void setQrcode(String url) {
        Glide.with(getContext()).load(url).into(qrcodeView);
    }
}
