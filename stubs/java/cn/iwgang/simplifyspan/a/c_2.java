/*
 * Stand-in for SimplifySpan's OnClickableSpanClickListener (cn.iwgang:simplifyspan, not served), under the
 * name the app's callers use.
 */
package cn.iwgang.simplifyspan.a;

import android.widget.TextView;

public interface c_2 {

    void onClick(TextView tv, String clickText);
}
