package com.zenroro.club.sv.msg.chat.attachment;

import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.UpgradeGirlFunction;
import com.zenroro.club.sv.bean.WeekStar;

/**
 * A system tip sent by the server (session "911"): tipsType says which (201 balances, 202
 * intimacy, 203/205 call tips, 206/207/216 warnings, 208/209 upgrades, 212/213 rank tips,
 * 214/215 guides, 217 notices). Screens written at different times read the same value under
 * different names; each such name returns the one field.
 */
public class SystemTipsAttachment extends CustomAttachment {
    private int tipsType;
    /** The user the tip is about. */
    private int tuid;
    private String msg;
    private int sex;
    private int coin;
    private int bean;
    private int gold;
    private int balance;
    private int level;
    private String upgradeText;
    private String upgradeIcon;
    private UpgradeGirlFunction upgradeInfo;
    private String icon;
    private String extraText;
    private String nickname;
    private WeekStar weekStar;
    private RoomLevelUpTips levelUpTips;
    private String weekTopContent;
    private String weekTopUid;
    private String name;
    private String tipType;
    private String noticeContent;
    private String noticeImageUrl;

    public SystemTipsAttachment() {
        super(CustomAttachmentParser.SYSTEM_TIPS);
    }

    public int getTipsType() {
        return tipsType;
    }

    public int getType() {
        return tipsType;
    }

    public int getTuid() {
        return tuid;
    }

    public int getToUid() {
        return tuid;
    }

    public int getTargetId() {
        return tuid;
    }

    public int getUid() {
        return tuid;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtra() {
        return msg;
    }

    public int getSex() {
        return sex;
    }

    public int getCoins() {
        return sex;
    }

    public int getCoinAmount() {
        return sex;
    }

    public int getCoin() {
        return coin;
    }

    public int getBean() {
        return bean;
    }

    public int getGold() {
        return gold;
    }

    public int getBalance() {
        return balance;
    }

    public int getLevel() {
        return level;
    }

    public int getUpgradeLevel() {
        return level;
    }

    public int getTitle() {
        return level;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public String getUpgradeTitle() {
        return upgradeText;
    }

    public String getContent() {
        return upgradeText;
    }

    public String getUpgradeIcon() {
        return upgradeIcon;
    }

    public String getUpgradeTips() {
        return upgradeIcon;
    }

    public String getLevelText() {
        return upgradeIcon;
    }

    public UpgradeGirlFunction getUpgradeInfo() {
        return upgradeInfo;
    }

    public UpgradeGirlFunction getGirlFunction() {
        return upgradeInfo;
    }

    public UpgradeGirlFunction getRewardInfo() {
        return upgradeInfo;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getNickname() {
        return nickname;
    }

    public WeekStar getWeekStar() {
        return weekStar;
    }

    public RoomLevelUpTips getLevelUpTips() {
        return levelUpTips;
    }

    public String getWeekTopContent() {
        return weekTopContent;
    }

    public String getWeekTopUid() {
        return weekTopUid;
    }

    public String getName() {
        return name;
    }

    public String getTipType() {
        return tipType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeImageUrl() {
        return noticeImageUrl;
    }
}
