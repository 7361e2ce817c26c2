package com.netease.nim.uikit.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * What the chat screen (MessageFragment, EasyChatMessageFragment) does for its panels, actions
 * and view holders: sending, calls, gifts and the balances of the chat.
 */
public interface ModuleProxy {
    /** Sends message (file: the picked image or recorded audio, else null); false when refused at once. */
    boolean sendMessage(IMMessage message, File file);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void startAudioVideoCall(AVChatType avChatType);

    /** Balances of this chat, null until loaded. */
    EnergyQMDBean getIMEnergyQMDBean();

    void updateEnergyQMDBeanCoin(int coin);

    /** Shows the price just charged (coin, or bean for women). */
    void coinOrBeanTips(int coin, int bean);

    /** Turns the burn-after-reading mode of the input panel on or off. */
    void barOnClick();

    void sendGiftMessage(String giftId, int giftNum, int giftPrice, String giftName);
}
