/*
 * Built entirely in code as one row: a small "A" label, a weighted SeekBar, a large "A" label and
 * a close label. The bar works in progress 0..6, which is mapped to steps by adding MIN_STEP;
 * setStepProgress maps the other way. The listener hears a step only when a drag ends, and hears
 * close from the close label. showSeekBar and hideSeekBar toggle the whole panel.
 */
package cn.lanlavo.international.modules.office.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The document print screen's font size panel: a bar of font steps from -3 to 3 (each 10% of the
 * page scale, 0 the document's own size) between a smaller and a larger "A", and a close button.
 */
public class PrintFontSeekBarView extends LinearLayout {

    /**
     * Step range; the bar's max and its starting thumb position are both derived from these two
     * constants.
     */
    private static final int MIN_STEP = -3;
    private static final int MAX_STEP = 3;

    private final SeekBar seekBar;
    private SeekBarListener seekBarListener;

    public PrintFontSeekBarView(Context context) {
        this(context, null);
    }

    public PrintFontSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        addView(label("A", 12));
        seekBar = new SeekBar(context);
        // 3 - (-3) = 6 gives seven positions, one per step from -3 to 3.
        seekBar.setMax(MAX_STEP - MIN_STEP);
        // -(-3) = 3 places the thumb at step 0 on creation.
        seekBar.setProgress(-MIN_STEP);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(label("A", 20));
        TextView close = label("\u00D7", 20);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBarListener != null) {
                    seekBarListener.close();
                }
            }
        });
        addView(close);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so mid-drag moves and setStepProgress calls report nothing; only the
            // release reports.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (seekBarListener != null) {
                    // Progress is shifted back to a step: progress 5 reports 5 + (-3) = 2, and
                    // progress 0 reports -3.
                    seekBarListener.onFontAdjust(bar.getProgress() + MIN_STEP);
                }
            }
        });
    }

    private TextView label(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        // 12 dp converted to pixels, truncated to an int; a density of 2 gives 24 px on every
        // side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Moves the bar to a font step; values outside -3..3 are clamped.
     */
    public void setStepProgress(int step) {
        // Clamp first, then shift. Step 5 clamps to 3 and becomes progress 6, and step -4 clamps
        // to -3 and becomes progress 0. The listener is not called.
        seekBar.setProgress(Math.max(MIN_STEP, Math.min(MAX_STEP, step)) - MIN_STEP);
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void showSeekBar() {
        setVisibility(VISIBLE);
    }

    public void hideSeekBar() {
        // GONE also frees the panel's space in the layout, unlike INVISIBLE.
        setVisibility(GONE);
    }

    public interface SeekBarListener {
        /** The step the user let go at. */
        void onFontAdjust(int progress);

        void close();
    }
}
