/*
 * Passes its construction straight to AppCompatEditText and adds no behaviour of its own; with
 * only the attribute-set constructors, it can be built only by layout inflation or with an
 * explicit AttributeSet.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Base edit box of the rich text editor (CustomEditText) and the profile editor.
 */
public class CustomCursorEditText extends AppCompatEditText {

    public CustomCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
