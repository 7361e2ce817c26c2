/*
 * A lazily created singleton that holds two static gift lists shared by every caller. setGiftList
 * stores the given references as they are, and getGiftList and clear change the checked flags on
 * those same objects.
 */
package com.netease.nim.uikit.cache;

import com.netease.nim.uikit.bean.IMGiftBean;

import java.util.List;

public class GiftCache {
    private static GiftCache cache;

    private static List<IMGiftBean.IMGift> giftList;
    private static List<IMGiftBean.IMGift> offGiftList;

    private GiftCache() {
    }

    /**
     * Creates the instance on the first call only; the lists are static, so they do not depend on
     * which instance is used.
     */
    public static GiftCache getInstance() {
        if (cache == null) {
            cache = new GiftCache();
        }
        return cache;
    }

    /**
     * Unchecks every item, then checks only the first; a null list does nothing and an empty one
     * leaves nothing checked.
     */
    public void clear() {
        if (giftList != null) {
            for (IMGiftBean.IMGift imGift : giftList) {
                imGift.setChecked(false);
            }
            if (giftList != null && giftList.size() > 0) {
                giftList.get(0).setChecked(true);
            }
        }
    }

    public List<IMGiftBean.IMGift> getGiftList() {
        // Checks the first item on every call but does not uncheck the others, so a second checked
        // item can remain unless clear runs.
        if (giftList != null && giftList.size() > 0) {
            giftList.get(0).setChecked(true);
        }
        return giftList;
    }

    public List<IMGiftBean.IMGift> getOffGiftList() {
        return offGiftList;
    }

    public void setGiftList(List<IMGiftBean.IMGift> _giftList, List<IMGiftBean.IMGift> _offGiftList) {
        giftList = _giftList;
        offGiftList = _offGiftList;
    }

}
