package com.zenroro.club.sv.base.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount well formed while it is typed: digits with at most one point and two
 * decimals, and no point at the start.
 */
public class PriceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches("(\\d+(\\.\\d{0,2})?)?") ? null : "";
    }
}
