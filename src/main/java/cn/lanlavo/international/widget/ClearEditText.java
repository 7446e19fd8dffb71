/*
 * Registers one TextWatcher at construction. It forwards beforeTextChanged as onTextChangeStart,
 * and onTextChanged unchanged, to whichever listener is set at the time; afterTextChanged is
 * ignored.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit box that reports the start of each text change and the change itself to one listener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onTextChangeStart();

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private OnTextChangeListener onTextChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added after the superclass constructor has run, so text set from layout
        // attributes produces no events; later changes, including setText calls, do.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // With no listener set, events are dropped, not queued.
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChangeStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }
}
