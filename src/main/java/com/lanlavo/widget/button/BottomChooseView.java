/*
 * Builds two text labels into a horizontal row and keeps one of them highlighted. setup must run
 * before the row is shown: it creates both labels, wires their taps, and asks the listener which
 * mode is active so it can colour them. After that, the listener is called on every tap. The
 * singleEnable flag is shared between setSingleEnable and the single label's tap handler, which
 * ignores taps while the flag is false.
 */
package com.lanlavo.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The capture mode switch under the camera: two labels, single and multi. A tap on a label picks
 * that mode and tells the listener; single can be locked (setSingleEnable(false)), e.g. while a
 * multi batch holds images. The chosen label is white, the other grey.
 */
public class BottomChooseView extends LinearLayout {
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.GRAY;

    private TextView singleView;
    private TextView multiView;
    private ChooseListener listener;
    /**
     * Starts true, so taps on single work until setSingleEnable(false) is called.
     */
    private boolean singleEnable = true;

    public interface ChooseListener {
        void onSingle();

        void onMulti();

        /** Whether multi capture is under way (then multi is shown as chosen). */
        boolean isMultiEnabled();
    }

    public BottomChooseView(Context context) {
        super(context);
    }

    public BottomChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int textSizeSp, String single, String multi, ChooseListener chooseListener) {
        listener = chooseListener;
        // Clearing first lets setup run again without doubling the labels, since createLabel adds
        // each new label to this row.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        singleView = createLabel(single, textSizeSp);
        multiView = createLabel(multi, textSizeSp);
        singleView.setOnClickListener(v -> {
            if (!singleEnable) {
                return;
            }
            select(false);
            listener.onSingle();
        });
        multiView.setOnClickListener(v -> {
            select(true);
            listener.onMulti();
        });
        // The starting colours come from the listener, so the listener must not be null when setup
        // runs.
        select(listener.isMultiEnabled());
    }

    private TextView createLabel(String text, int textSizeSp) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The padding is 12 dp converted to pixels: at density 2 this gives 24 px on the left and
        // right and 12 px on the top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        addView(label);
        return label;
    }

    /**
     * This changes only the colours; the mode itself is held by the listener, so this method never
     * calls it.
     */
    private void select(boolean multi) {
        singleView.setTextColor(multi ? NORMAL_COLOR : SELECTED_COLOR);
        multiView.setTextColor(multi ? SELECTED_COLOR : NORMAL_COLOR);
    }

    public void setSingleEnable(boolean enable) {
        singleEnable = enable;
        // Before setup there are no labels, so only the flag is stored; the single tap handler
        // still reads the flag later.
        if (singleView != null) {
            singleView.setEnabled(enable);
            singleView.setAlpha(enable ? 1f : 0.4f);
        }
    }
}
