package com.netease.nim.uikit.viewinterface;

/** Told by a call view when its call screen should close (shrunk to the floating window or ended). */
public interface SmallerWindowListener {
    void currentFinish();
}
