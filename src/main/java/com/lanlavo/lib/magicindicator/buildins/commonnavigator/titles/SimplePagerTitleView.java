/*
 * A centred, single-line text title that ellipsizes at the end and sets its colour to
 * selectedColor in onItemInserted and to normalColor in onItemRemoved. Its scroll and move
 * callbacks do nothing, so the colour switches at once; subclasses such as ColorTitleView override
 * them to fade.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title that shows the selected colour while its page is selected, else the normal one.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitleView {
    /**
     * Both colours are 0 until their setters run, so set them before the callbacks fire;
     * subclasses read these fields directly.
     */
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // Ten density-independent pixels per side, e.g. 20 px at density 2.0; the cast drops any
        // fraction.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onItemScrolled(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onItemMoved(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
