package com.zenroro.club.sv.utils;

/**
 * Texts shown when a chat action cannot go ahead, by reason code.
 */
public class ChatLimitUtils {
    /** The chat's cost and balance info has not loaded yet. */
    private static final int INFO_NOT_LOADED = 4;

    public static String getChatLimitMessage(int code) {
        if (code == INFO_NOT_LOADED) {
            return "聊天信息加载中，请稍后再试";
        }
        return "暂时无法发送，请稍后再试";
    }
}
