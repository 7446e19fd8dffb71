/*
 * Text view that ignores its own click and long click while LinkTouchMethod.pressing is set. A tap
 * on a link span therefore does not also fire the row's listeners.
 */
package cn.lanlavo.international.widget.textlink;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.text.link.LinkTouchMethod;

/**
 * Text view of comment rows whose own click and long click fire only when the touch was not on a
 * link span (LinkTouchMethod marks a link press).
 */
public class TextViewWithClick extends AppCompatTextView {

    public TextViewWithClick(Context context) {
        super(context);
    }

    public TextViewWithClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // Returning true reports the click as handled without calling super, so no click listener
        // runs.
        if (LinkTouchMethod.pressing) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // Same rule as performClick: a long press that started on a link is swallowed, so any
        // long-click menu for the row does not open.
        if (LinkTouchMethod.pressing) {
            return true;
        }
        return super.performLongClick();
    }
}
