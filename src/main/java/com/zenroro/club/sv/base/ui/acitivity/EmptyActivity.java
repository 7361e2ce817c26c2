package com.zenroro.club.sv.base.ui.acitivity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of a push notification while the app runs: closes at once, which brings the app's
 * current screen back to the front.
 */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
