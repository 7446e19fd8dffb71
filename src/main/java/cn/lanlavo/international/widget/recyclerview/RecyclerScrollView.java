/*
 * Makes a RecyclerView measure itself at the full height of its content rather than the height its
 * parent offers.
 */
package cn.lanlavo.international.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollView extends RecyclerView {
    public RecyclerScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced with AT_MOST and a very large size, so the list is
        // laid out at full content height. The shift keeps the size inside the bits that
        // MeasureSpec keeps for size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public RecyclerScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
