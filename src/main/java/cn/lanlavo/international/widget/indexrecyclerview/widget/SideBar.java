/*
 * Splits its height into 27 equal slots, one per letter, and draws each letter centred in its
 * slot, with the chosen one in black. dispatchTouchEvent turns the touch's y into a slot index and
 * reports a new letter to the listener and the overlay. When the gesture ends it clears the choice
 * and hides the overlay.
 */
package cn.lanlavo.international.widget.indexrecyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index beside a list. Touching or dragging over it reports the letter under
 * the finger and shows it in the given overlay TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() * 1f / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
            // The baseline sits a quarter slot above the slot's bottom. Example: a height of 540
            // gives 20px slots, so A's baseline is at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight / 4, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 540 and y = 100 give 100 / 540 * 27 = 5, the letter F; a y at or below
        // the bottom gives 27 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Every event is consumed here, the press included, so the whole gesture stays with this
        // view.
        return true;
    }
}
