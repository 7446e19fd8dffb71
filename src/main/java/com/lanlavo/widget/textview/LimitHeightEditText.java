/*
 * AppCompatEditText subclass that adds only the two XML-inflation constructors; InputCountEditText
 * hosts it and applies line and length limits to it.
 */
package com.lanlavo.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LimitHeightEditText extends AppCompatEditText {

    public LimitHeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitHeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
