package com.netease.nim.uikit.common.activity;

import android.support.v4.app.FragmentActivity;

/** Base activity of the chat kit's screens. */
public class UI extends FragmentActivity {
}
