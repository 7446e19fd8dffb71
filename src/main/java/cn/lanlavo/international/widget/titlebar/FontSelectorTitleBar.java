/*
 * Multi-menu title bar with its own layout; attribute handling and view lookups all come from
 * MultiMenuTitleBar.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class FontSelectorTitleBar extends MultiMenuTitleBar {

    public FontSelectorTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSelectorTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_font_selector_titlebar;
    }

    public void setRightIconSelected(boolean selected) {
        // Finds the same view the base class binds as its right icon; the selected state drives
        // any state-dependent drawable on it.
        findViewById(R.id.iv_right_icon).setSelected(selected);
    }
}
