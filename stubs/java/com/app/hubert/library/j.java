/*
 * Stand-in for NewbieGuide 1.x's OnGuideChangedListener (com.app.hubert:library, not served), under the
 * name the app's callers use.
 */
package com.app.hubert.library;

public interface j {

    void onShowed(b_2 controller);

    void onRemoved(b_2 controller);
}
