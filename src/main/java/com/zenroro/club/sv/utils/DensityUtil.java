package com.zenroro.club.sv.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return CommonUtils.dip2px(context, dp);
    }
}
