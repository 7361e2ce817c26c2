/*
 * Loads the native ksylive library once, when the class is first initialized.
 */
package com.zenroro.club.sv.room.ksylive;

public class KsyLiveNative {
    static {
        System.loadLibrary("ksylive");
    }
}
