/*
 * Keeps this view at its pre-keyboard size while the soft keyboard is open, by reusing the measure
 * specs it last got with the keyboard closed. Each measure compares the visible window frame with
 * the root view's height to decide which case applies.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.libcore.widget.KeyboardChangeView;

public class KeyboardLayout extends KeyboardChangeView {


    private int lastHeightSpec;
    private int lastWidthSpec;
    private int rootHeight = 0;
    private int rootWidth = 0;

    private Rect visibleFrame = new Rect();

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        this.getWindowVisibleDisplayFrame(visibleFrame);

        // Root size is captured once; if the root isn't laid out yet it reads 0 and is retried on
        // the next measure.
        if (rootWidth == 0 && rootHeight == 0) {
            rootWidth = this.getRootView().getWidth();
            rootHeight = this.getRootView().getHeight();
        }

        // Counts the keyboard as open when the hidden part of the root exceeds a quarter of its
        // height: root 2000 with a 1200-high visible frame hides 800, over 500.
        if (rootHeight - (visibleFrame.bottom - visibleFrame.top) > rootHeight / 4) {
            // keyboard is  opened -> DO NOT Change The Height of this view
            super.onMeasure(lastWidthSpec, lastHeightSpec);
        } else {
            // keyboard is closed
            lastWidthSpec = widthMeasureSpec;
            lastHeightSpec = heightMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
