/*
 * Title bar that uses only the base controls. It adds one optional background attribute, applied
 * to the fl_root container, and setCallback swaps the default click listener for the caller's.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;


@SuppressWarnings("unused")
public class CommonTitleBar extends BaseTitleBar {

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_common_title_bar;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void applyCustomAttributes(AttributeSet attrs) {
        // A background of 0 means unset and keeps the layout background.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int bgResId = ta.getResourceId(R.styleable.CommonTitleBar_commonTitleBarBackground, 0);
        ta.recycle();

        // Example: an unset commonTitleBarBackground gives 0, so the layout's own background
        // stays; a layout without fl_root also keeps it.
        if (bgResId != 0) {
            View root1 = findViewById(R.id.fl_root);
            if (root1 != null) {
                root1.setBackgroundResource(bgResId);
            }
        }
    }

    @Override
    protected void setupDefaults() {
    }

    public void setCallback(TitleBarClickListener callback) {
        // Passing null keeps the current listeners, because setAllOnClickListener ignores null.
        setAllOnClickListener(callback);
    }
}
