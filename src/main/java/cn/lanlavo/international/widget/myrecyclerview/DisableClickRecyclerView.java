/*
 * Turns off the RecyclerView's own touch handling by refusing both to intercept and to handle
 * events.
 */
package cn.lanlavo.international.widget.myrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView inside a list item that takes no touches, so a tap on it reaches the item
 * around it.
 */
public class DisableClickRecyclerView extends RecyclerView {

    public DisableClickRecyclerView(Context context) {
        super(context);
    }

    public DisableClickRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableClickRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Children still receive touches; the list never takes a gesture away from them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves the press unhandled, so it goes to the parent, and the list never
        // scrolls by touch.
        return false;
    }
}
