package com.zenroro.club.sv;

import com.strawberry.chat.R;

/**
 * Attribute sets the custom views read with obtainStyledAttributes; each view reads the values
 * by their index in its array (declared in res/values/attrs.xml).
 */
public class AppStyleables {
    public static class BeautyStyleIds {
        /** BeautySeekBar: 0 title, 1 level. */
        public static final int[] BeautyProgressStyle = {R.attr.bsTitle, R.attr.bsLevel};
        /** CardSlidePanel: 0 item spacing, 1 y offset step, 2 initial padding. */
        public static final int[] card = {R.attr.itemSpacing, R.attr.yOffsetStep, R.attr.initialPadding};
        /** RoundImageView: 0 corner radius x, 1 corner radius y. */
        public static final int[] RoundAngleImageView = {R.attr.roundWidth, R.attr.roundHeight};
        /** GiftSelectNumItemLayout: 0 gift count, 1 tips, 2 top flag, 3 bottom flag. */
        public static final int[] GiftSelectNum = {R.attr.giftNum, R.attr.giftTips, R.attr.topFlag, R.attr.bottomFlag};
    }
}
