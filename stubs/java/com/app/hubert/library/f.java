/*
 * Stand-in for NewbieGuide 1.x's HighLight (com.app.hubert:library, not served), under the names the
 * app's callers use: f.a_2 = HighLight.Type.
 */
package com.app.hubert.library;

public class f {

    public enum a_2 {
        CIRCLE
    }
}
