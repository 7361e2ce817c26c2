/*
 * Stand-in for SimplifySpan's SpecialTextUnit (cn.iwgang:simplifyspan, not served), under the name the
 * app's callers use: a piece of text with its colour and an optional clickable unit.
 */
package cn.iwgang.simplifyspan.b;

public class f {

    private final String text;
    private final int textColor;
    private b_2 clickableUnit;

    public f(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }

    /** Makes the unit clickable (SpecialTextUnit.setClickableUnit). */
    public f a(b_2 clickableUnit) {
        this.clickableUnit = clickableUnit;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public b_2 getClickableUnit() {
        return clickableUnit;
    }
}
