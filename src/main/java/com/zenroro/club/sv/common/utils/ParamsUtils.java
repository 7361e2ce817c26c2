package com.zenroro.club.sv.common.utils;

import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;

/**
 * The signed-in request parameters (uid and token) under the names some callers use.
 */
public class ParamsUtils {
    public static HashMap<String, String> getCommonParams() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> getBaseParams() {
        return CommonUtils.getLoginParams();
    }
}
