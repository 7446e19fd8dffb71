/*
 * Makes a title's text colour follow the pager's scroll by blending the inherited selectedColor
 * and normalColor with ArgbEvaluator, instead of switching between them at once.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A text title whose colour fades between normal and selected as the pager scrolls.
 */
public class ColorTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTitleView(Context context) {
        super(context);
    }

    @Override
    public void onItemScrolled(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving the page: leavePercent 0 keeps selectedColor and 1 reaches normalColor.
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onItemMoved(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Entering mirrors it: enterPercent 0 gives normalColor and 1 gives selectedColor.
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }
}
