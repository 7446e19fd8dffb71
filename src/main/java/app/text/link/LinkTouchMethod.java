/*
 * Movement method that handles press, long press and click for LinkClickSpan spans in a TextView.
 * A down event on a span marks it pressed, selects its text and starts a 500 ms long-press timer.
 * Moving off the span or holding it long enough cancels the press, and an up event while still
 * pressed calls onClick. The static pressing flag is shared with LinkClickSpan.
 */
package app.text.link;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMethod extends LinkMovementMethod {
    /**
     * Set on press, and cleared on cancel, on long press, or by LinkClickSpan 500 ms after a
     * click.
     */
    public static boolean pressing = false;
    private static LinkTouchMethod instance;
    private LinkClickSpan pressedSpan;
    /**
     * Incremented on every down on a span, so a timer left over from an earlier press sees a
     * different id and does nothing.
     */
    private int pressId;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                pressing = true;
                final int id = ++pressId;
                // 按住0.5秒视为长按
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only if this same press is still active. Afterwards pressedSpan is
                        // null, so the following up event clicks nothing.
                        if (pressing && pressedSpan != null && id == pressId) {
                            if (widget.isHapticFeedbackEnabled()) {
                                widget.setHapticFeedbackEnabled(true);
                            }
                            widget.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            pressedSpan.clearPressFlag(widget);
                            pressedSpan.setPressed(false);
                            pressedSpan = null;
                            Selection.removeSelection(buffer);
                        }
                    }
                }, 500);

                // Selecting the span's range highlights the link while it is held.
                Selection.setSelection(buffer, buffer.getSpanStart
                        (pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            LinkClickSpan span = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                if (span != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    pressing = false;
                    Selection.removeSelection(buffer);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // pressing is not reset here; LinkClickSpan.onClick clears it after a delay.
            if (pressedSpan != null) {
                pressedSpan.onClick(widget);
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Any other action, such as cancel, releases the span. The event is passed to
            // LinkMovementMethod only if a span was pressed.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressing = false;
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }

    private LinkClickSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int clickX = (int) event.getX();
        int clickY = (int) event.getY();

        int atX = clickX;
        int atY = clickY;

        // Converts view coordinates to layout coordinates. For example, x 120 with 20 px of total
        // left padding and no scroll becomes 100.
        atX -= widget.getTotalPaddingLeft();
        atY -= widget.getTotalPaddingTop();

        atX += widget.getScrollX();
        atY += widget.getScrollY();

        Layout layout = widget.getLayout();
        int atLine = layout.getLineForVertical(atY);
        int off = layout.getOffsetForHorizontal(atLine, atX);

        int endOffset = layout.getLineEnd(atLine);

        // endOffset is decremented before the second test, so a touch at the line's end offset or
        // one before it never hits a span. For a line ending at 10, offsets 10 and 9 return null.
        if (off == endOffset || off == --endOffset) {
            return null;
        }

        LinkClickSpan[] link = buffer.getSpans(off, off, LinkClickSpan.class);

        if (link.length > 0) {
            return link[0];
        }

        return null;
    }
}
