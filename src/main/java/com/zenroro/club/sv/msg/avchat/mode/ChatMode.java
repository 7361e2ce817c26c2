/*
 * The two modes a call is billed and reported under.
 */
package com.zenroro.club.sv.msg.avchat.mode;

public enum ChatMode {
    IM,
    Fast;
}
