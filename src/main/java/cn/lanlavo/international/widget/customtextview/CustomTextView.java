/*
 * Sizes the text so that a set number of characters fits across a width: the width, less padding,
 * divided by numberPerLine gives a per-character size in pixels, which is multiplied by fontZoom
 * and applied as the text size. The width comes from calculationWidth, which holds the screen
 * width when the view is built from XML, or else from the measured width; in screen-width mode,
 * the current screen width less an extra dp padding is used instead. The computed size is cached,
 * so onMeasure recomputes it only after setNumberPerLine or setNumberPerLineAndPadding clears the
 * cache.
 */
package cn.lanlavo.international.widget.customtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

public class CustomTextView extends AppCompatTextView {
    public final int baseLineCount = 4;
    /**
     * Width in pixels the size is derived from; 0 means the measured width is used instead.
     */
    private int calculationWidth;
    private Context context;
    /**
     * Cached per-character size in pixels, without zoom; zero or less means not yet computed, the
     * only state in which either sizing method recomputes.
     */
    private float defaultFontSize;
    private final int defaultNumberPerLine;
    /**
     * Applied only when the size is passed to setTextSize, so getOneWordWidth and
     * getDefaultFontSize report the unzoomed value.
     */
    private float fontZoom;
    private boolean isAutoMeasureFontSize;
    private boolean matchScreenWidth;
    private int numberPerLine;
    public CustomTextView(Context context) {
        super(context);
        defaultNumberPerLine = 16;
        numberPerLine = 16;
        defaultFontSize = -1;
        isAutoMeasureFontSize = false;
        fontZoom = 1f;
        matchScreenWidth = false;
        calculationWidth = 0;
        this.context = context;
        readAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        defaultNumberPerLine = 16;
        numberPerLine = 16;
        defaultFontSize = -1;
        isAutoMeasureFontSize = false;
        fontZoom = 1f;
        matchScreenWidth = false;
        calculationWidth = 0;
        this.context = context;
        readAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultNumberPerLine = 16;
        numberPerLine = 16;
        defaultFontSize = -1;
        isAutoMeasureFontSize = false;
        fontZoom = 1f;
        matchScreenWidth = false;
        calculationWidth = 0;
        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Returns early without attributes, so a view built in code keeps calculationWidth at 0 and
     * sizes from its measured width; otherwise the screen width is captured once here.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        if(attrs == null || context == null) return;
        calculationWidth = DensityUtils.getScreenWidth(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        isAutoMeasureFontSize = typedArray.getBoolean(R.styleable.CustomTextView_isAutoMeasureFontSize, false);
        numberPerLine = typedArray.getInt(R.styleable.CustomTextView_numberPerLine, 16);
        typedArray.recycle();
    }

    /**
     * Example: calculationWidth 1080, 20 px padding on each side, numberPerLine 16 gives (1080 -
     * 40) / 16 = 65 px, applied as 78 px with fontZoom 1.2. With calculationWidth 0, the measured
     * width is divided as is, without subtracting padding. A result of 0, as before the first
     * measure, keeps the cache empty, so the next onMeasure retries.
     */
    private void autoMeasureFontSize() {
        if (isAutoMeasureFontSize && defaultFontSize <= 0) {
            defaultFontSize = ((calculationWidth == 0 ? getMeasuredWidth() : calculationWidth - getPaddingLeft() - getPaddingRight()) * 1.0f) / numberPerLine;
            if (defaultFontSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * fontZoom);
            }
        }
    }

    /**
     * Falls back to the editor_text_default_size dimension while no size has been computed.
     */
    public float getOneWordWidth() {
        if (defaultFontSize > 0) {
            return defaultFontSize;
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.editor_text_default_size);
        }
    }

    /**
     * Runs after the superclass measure so getMeasuredWidth is current; once a size is cached,
     * both sizing calls leave the text size unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (matchScreenWidth) {
            autoMeasureFontSizeWithPadding(0);
        } else {
            autoMeasureFontSize();
        }
    }

    public void setCalculationWidth(int calculationWidth) {
        this.calculationWidth = calculationWidth;
    }

    /**
     * Does not recompute; the new zoom takes effect only after the cached size is cleared by
     * setNumberPerLine or setNumberPerLineAndPadding.
     */
    public void setFontZoom(float fontZoom) {
        this.fontZoom = fontZoom;
    }

    public void setIsAutoMeasureFontSize(boolean isAutoMeasureFontSize) {
        this.isAutoMeasureFontSize = isAutoMeasureFontSize;
    }

    /**
     * Turning this on also enables auto sizing; turning it off leaves auto sizing as it was.
     */
    public void setMatchScreenWidth(boolean matchScreenWidth) {
        this.matchScreenWidth = matchScreenWidth;
        if (matchScreenWidth) {
            isAutoMeasureFontSize = true;
        }
    }

    /**
     * Clears the cache so the new count is applied at once, or on the next onMeasure if this
     * attempt gives no positive size.
     */
    public void setNumberPerLine(int numberPerLine) {
        defaultFontSize = -1;
        this.numberPerLine = numberPerLine;
        if (matchScreenWidth) {
            autoMeasureFontSizeWithPadding(0);
        } else {
            autoMeasureFontSize();
        }
    }

    /**
     * The extra padding, in dp, is used only on the screen-width path; the other path ignores it.
     */
    public void setNumberPerLineAndPadding(int numberPerLine, int padding) {
        defaultFontSize = -1;
        this.numberPerLine = numberPerLine;
        if (matchScreenWidth) {
            autoMeasureFontSizeWithPadding(padding);
        } else {
            autoMeasureFontSize();
        }
    }

    /**
     * Ignores calculationWidth and always reads the current screen width: e.g. a screen of 1080
     * px, no view padding, and customPadding converted by dpToPx to 32 px, with numberPerLine 16,
     * gives 1048 / 16 = 65.5 px.
     */
    public void autoMeasureFontSizeWithPadding(int customPadding) {
        if (isAutoMeasureFontSize && defaultFontSize <= 0) {
            float standardFontSize = (DensityUtils.getScreenWidth(context) - getPaddingLeft() - getPaddingRight() - DensityUtils.dpToPx(context, customPadding)) * 1.0f / numberPerLine;
            defaultFontSize = standardFontSize;
            if (standardFontSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, standardFontSize * fontZoom);
            }
        }
    }

    public float getDefaultFontSize() {
        return defaultFontSize;
    }

    public int getCalculationWidth() {
        return calculationWidth;
    }

    public float getFontZoom() {
        return fontZoom;
    }
}
