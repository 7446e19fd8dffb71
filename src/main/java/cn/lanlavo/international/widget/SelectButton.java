/*
 * Image button that shows one of two drawables according to a boolean status, kept in its own
 * field apart from View's selected state.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectButton extends AppCompatImageView {

    private int selectedResId, unselectedResId;
    private boolean selected = false;

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the drawables and status without changing the image; the image updates only when
     * setStatus or toggle runs.
     */
    public void setResources(int selected, int unselected, boolean status) {
        selectedResId = selected;
        unselectedResId = unselected;
        this.selected = status;
    }

    public void toggle() {
        setStatus(!selected);
    }

    public boolean getStatus() {
        return selected;
    }

    public void setStatus(boolean status) {
        selected = status;
        if (selected) {
            setImageResource(selectedResId);
        } else {
            setImageResource(unselectedResId);
        }
        invalidate();
    }
}
