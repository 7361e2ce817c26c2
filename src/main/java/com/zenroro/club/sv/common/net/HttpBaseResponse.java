package com.zenroro.club.sv.common.net;

/**
 * Common part of every server answer: result 1 means success, anything else is an error code
 * whose text is in msg. Response classes extend it with their own data.
 */
public class HttpBaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
