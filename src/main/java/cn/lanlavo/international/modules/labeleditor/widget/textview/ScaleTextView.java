/*
 * Sets the text to a fixed 54 dp, converted to pixels, after the superclass constructor runs in
 * both constructors. Any text size given in XML or a style is replaced.
 */
package cn.lanlavo.international.modules.labeleditor.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

public class ScaleTextView extends AppCompatTextView {
    private int textSize;

    public ScaleTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyScale(context);
    }

    private void applyScale(Context context) {
        textSize = DensityUtils.dp2px(context, 54.0F);
        // The size is already in pixels. COMPLEX_UNIT_PX keeps setTextSize from applying the
        // screen density a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public ScaleTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyScale(context);
    }
}
