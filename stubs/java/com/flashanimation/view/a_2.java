/*
 * Stand-in for FlashDataParser of FlashAnimationToMobile (not served), under the names the app's callers
 * use: k = IFlashViewEventCallback, i = FlashViewEvent, j = FlashViewEventData.
 */
package com.flashanimation.view;

public class a_2 {

    public enum i {
        ONELOOPEND
    }

    public static class j {
    }

    public interface k {
        void a(i event, j data);
    }
}
