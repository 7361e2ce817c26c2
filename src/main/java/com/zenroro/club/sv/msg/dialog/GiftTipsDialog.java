/*
 * Builds a wrap-content tips dialog that, for type 3 or 4, shows a picture, a prompt and an offer
 * to send one gift looked up by a fixed id in GiftCache. The panel height, the button caption and
 * whether the close button is visible all depend on SessionInfo's coin value. At exactly 1, the
 * main button sends that gift through the container's proxy and then dismisses; at any other value
 * it only dismisses. Views, type and container are all set once in the constructor and have no
 * setters.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.module.Container;
import com.strawberry.chat.R;

public class GiftTipsDialog extends Dialog implements View.OnClickListener {

    private Window window = null;

    private LinearLayout menu;
    private TextView tipsText;
    private ImageView topImage;
    private ImageView giftImage;
    private TextView giftText;
    private LinearLayout menuButton;
    private TextView buttonText;
    private RelativeLayout closeMenu;
    /**
     * Chooses the prompt in setupViews and is checked again in onClick; only 3 and 4 fill in
     * picture and texts, while 1 to 4 all reach the send branch.
     */
    private int type;
    /**
     * May be null, in which case onClick sends nothing.
     */
    private Container container;

    private Context context;

    /**
     * Stays null when the cache has no list or no entry with the wanted id; every gift-dependent
     * step checks it first.
     */
    private IMGiftBean.IMGift gift;

    public GiftTipsDialog(Container container, Context context, int type) {
        super(context, R.style.msDialogTheme);
        this.type = type;
        this.context = context;
        this.container = container;
        // Runs from the constructor, so all views exist before show() is called.
        setupViews();
    }

    private void setupViews() {
        window = getWindow();

        window.setContentView(R.layout.dialog_bar_newtips);

        WindowManager.LayoutParams lp = window.getAttributes();
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the window takes the layout's own
        // size.
        lp.width = -2;
        lp.height = -2;
        window.setAttributes(lp);

        menu = (LinearLayout)findViewById(R.id.newnbar_menu);
        menuButton = (LinearLayout)findViewById(R.id.bar_tips_dialog_btn);
        tipsText = (TextView)findViewById(R.id.bar_tips_dialog_text1);
        giftImage = (ImageView)findViewById(R.id.left_giftimg);
        giftText = (TextView)findViewById(R.id.left_giftext);
        topImage = (ImageView)findViewById(R.id.top_img);
        buttonText = (TextView)findViewById(R.id.btn_text);
        closeMenu = (RelativeLayout)findViewById(R.id.close_menu);

        // The cast requires the menu's parent to be a RelativeLayout; the same params object is
        // changed and applied again below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menu.getLayoutParams();
        // At coins == 1 the panel is 320dp tall with the send caption; any other value gives 300dp
        // with the acknowledge caption.
        if (SessionInfo.getInstance().getCoins() == 1) {
            params.height = ScreenUtil.dip2px(320);
            buttonText.setText("立即送礼升级");
        } else {
            buttonText.setText("知道了");
            params.height = ScreenUtil.dip2px(300);
        }

        menu.setLayoutParams(params);

        // Linear search for the gift with the fixed id; break keeps the first match if ids repeat.
        if (GiftCache.getInstance().getGiftList() != null) {
            for (int i = 0; i < GiftCache.getInstance().getGiftList().size(); i++) {
                if("50014".equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())){
                    gift = GiftCache.getInstance().getGiftList().get(i);
                    break;
                }
            }
        }

        closeMenu.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // The close button only shows when the main button would try to send, because in the other
        // state that button already dismisses.
        if (SessionInfo.getInstance().getCoins() == 1) {
            closeMenu.setVisibility(View.VISIBLE);
        } else {
            closeMenu.setVisibility(View.GONE);
        }

        // Types other than 3 and 4 leave the picture and texts as the layout defines them.
        if(type == 3) {
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.newba_pic2));
            tipsText.setText("对方设置了只和密友视频聊");
            if (gift != null) {
            Glide.with(context)
                    .load(gift.getGiftUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(giftImage);
            // The total is one gift's coin value, e.g. a coin of 20 shows 20 in the text.
            giftText.setText("送1个“" + gift.getName() + "”礼物(共" + gift.getCoin() *1 + "能量)，立即成为密友吧！");
            }
        }
        else if (type == 4) {
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.newba_pic1));
            tipsText.setText("对方设置了只和密友语音聊");
            if (gift != null) {
            Glide.with(context)
                    .load(gift.getGiftUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(giftImage);
            giftText.setText("送1个“" + gift.getName() + "”礼物(共" + gift.getCoin() *1 + "能量)，立即成为密友吧！");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_tips_dialog_btn:
                // With a null container or no gift found nothing is sent and the dialog stays open.
                if (SessionInfo.getInstance().getCoins() == 1) {
                    if (container != null && gift != null) {
                        // Every type from 1 to 4 sends the same message: one unit of the gift with
                        // its coin and name. Any other type sends nothing but still dismisses.
                        if (type == 1) {
                            container.proxy.sendGiftMessage(gift.getGiftid(), 1, gift.getCoin(), gift.getName());
                        } else if (type == 2) {
                            container.proxy.sendGiftMessage(gift.getGiftid(), 1, gift.getCoin(), gift.getName());
                        } else if (type == 3) {
                            container.proxy.sendGiftMessage(gift.getGiftid(), 1, gift.getCoin(), gift.getName());
                        } else if (type == 4) {
                            container.proxy.sendGiftMessage(gift.getGiftid(), 1, gift.getCoin(), gift.getName());
                        }
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            // The close button is only visible at coins == 1, but a click on it dismisses in any
            // state.
            case R.id.close_menu:
                dismiss();
                break;
        }
    }
}
