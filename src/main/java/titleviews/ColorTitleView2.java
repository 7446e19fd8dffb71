/*
 * Adds an optional bold switch on top of ColorTitleView's selection callbacks. When the flag is
 * set, the inserted callback makes the text bold and the removed one restores the default
 * typeface, each after the parent has done its own work.
 */
package titleviews;

import android.content.Context;
import android.graphics.Typeface;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

/**
 * A ColorTitleView whose text can also turn bold while its page is selected.
 */
public class ColorTitleView2 extends ColorTitleView {

    /**
     * Off by default; while it is off, the typeface is never touched here.
     */
    private boolean selectTextBold;

    public ColorTitleView2(Context context) {
        super(context);
    }

    public void setSelectTextBold(boolean selectTextBold) {
        this.selectTextBold = selectTextBold;
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        super.onItemInserted(index, totalCount);
        if (selectTextBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        super.onItemRemoved(index, totalCount);
        if (selectTextBold) {
            setTypeface(Typeface.DEFAULT);
        }
    }
}
