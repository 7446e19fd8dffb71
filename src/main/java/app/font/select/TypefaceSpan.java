/*
 * Applies a given typeface when text is both drawn and measured, so measured widths match what is
 * drawn. Where the paint asked for bold or italic and the typeface lacks it, the style is faked.
 */
package app.font.select;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Function:设置字体风格
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    private String family;

    public TypefaceSpan(Typeface typeface, String family) {
        this.typeface = typeface;
        this.family = family;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFontStyle(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFontStyle(paint);
    }

    /**
     * Example: a BOLD_ITALIC old typeface and a BOLD span typeface give fakeStyle ITALIC, so only
     * the -0.25 skew is added, not fake bold.
     */
    private void applyFontStyle(Paint paint) {
        // A null typeface leaves the paint untouched.
        if (this.typeface == null) {
            return;
        }

        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;

        // styles requested by the paint that the typeface itself lacks are faked
        int fakeStyle = oldStyle & ~this.typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    public String getFamily(){
        return this.family;
    }
}
