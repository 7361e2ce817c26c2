package com.zenroro.club.sv.common.utils;

import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;

/**
 * The parameters every signed-in request carries (uid and token, see CommonUtils.getLoginParams),
 * in a fresh map the caller adds its own to. The names are the ones the callers use.
 */
public class CommonParams {
    public static HashMap<String, String> getParams() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> getCommonParams() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> getBaseParams() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> createBaseParams() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> create() {
        return CommonUtils.getLoginParams();
    }

    public static HashMap<String, String> build() {
        return CommonUtils.getLoginParams();
    }
}
