package com.zenroro.club.sv.utils;

import java.util.HashMap;

/**
 * The signed-in request parameters (uid and token) under the name the recharge helper uses.
 */
public class RequestUtils {
    public static HashMap<String, String> getLoginParams() {
        return CommonUtils.getLoginParams();
    }
}
