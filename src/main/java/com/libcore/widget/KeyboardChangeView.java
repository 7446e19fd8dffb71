/*
 * Reports when the keyboard shows or hides by watching this view's own size changes, for windows
 * that resize when the keyboard opens. Nothing is reported without a listener, on the first layout
 * (old height 0), or when only the width changed.
 */
package com.libcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A container that tells when the soft keyboard opens or closes, seen as a change of its own
 * height (the window resizes for the keyboard): state 1 when it shrinks by more than a quarter of
 * its earlier height, state 0 when it grows back.
 */
public class KeyboardChangeView extends LinearLayout {
    public static final int KEYBOARD_HIDE = 0;
    public static final int KEYBOARD_SHOW = 1;

    private KeyboardStateListener listener;

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

    public KeyboardChangeView(Context context) {
        super(context);
    }

    public KeyboardChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBordStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        // The thresholds are a quarter of the taller height. Going from 2000 to 1200 px is a drop
        // of 800, more than 500, so SHOW is reported. Going from 1200 back to 2000 is a rise of
        // 800, more than 2000/4 = 500, so HIDE is reported. Smaller changes are ignored.
        if (oldh - h > oldh / 4) {
            listener.onKeyboardStateChanged(KEYBOARD_SHOW);
        } else if (h - oldh > h / 4) {
            listener.onKeyboardStateChanged(KEYBOARD_HIDE);
        }
    }
}
