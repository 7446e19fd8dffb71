/*
 * Limit watcher that keeps the base counter, colour change and shake but does nothing extra once
 * over the limit.
 */
package textlimit;

import android.widget.TextView;

/**
 * EditText内容文字个数限制
 */
public class SimpleLimitWatcher extends LimitTextWatcher {

    @Override
    protected void onOverLimit(CharSequence str, int start, int count) {

    }

    public SimpleLimitWatcher(int limit, int normalColorId, int inputErrorColorId, TextView textView) {
        super(limit, normalColorId, inputErrorColorId, textView);
    }
}
