/*
 * Stand-in for SimplifySpan's SimplifySpanBuild (cn.iwgang:simplifyspan, not served), under the name the
 * app's callers use: appends coloured, optionally clickable text units and builds the spannable text.
 */
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.simplifyspan.b.b_2;
import cn.iwgang.simplifyspan.b.f;

public class a_2 {

    private final List<f> units = new ArrayList<>();

    /** Appends a unit (SimplifySpanBuild.append). */
    public a_2 a(f unit) {
        units.add(unit);
        return this;
    }

    /** Builds the text (SimplifySpanBuild.build); a clickable unit makes its TextView take link clicks. */
    public SpannableStringBuilder a() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final f unit : units) {
            final String text = unit.getText() == null ? "" : unit.getText();
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(unit.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final b_2 clickable = unit.getClickableUnit();
            if (clickable != null) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (clickable.getListener() != null) {
                            clickable.getListener().onClick(clickable.getTextView(), text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(unit.getTextColor());
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = clickable.getTextView();
                if (textView != null && !(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
        return builder;
    }
}
