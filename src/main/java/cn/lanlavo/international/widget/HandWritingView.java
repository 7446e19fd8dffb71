/*
 * Collects finger strokes into an off-screen bitmap sized to the view and, after a pause, hands
 * the inked area on as one bitmap. onTouchEvent builds a smoothed path for the current stroke and
 * widens writtenBounds with every point. On lift it draws the path into the bitmap and schedules
 * commit. A new touch cancels that schedule, so several strokes make up one character. sendWriting
 * crops the bitmap around writtenBounds, posts the crop to the handler from setHandler and wipes
 * the pad, while onDraw shows the stored bitmap plus the stroke still being drawn.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handwriting pad of the sticky note: the finger draws strokes; when no new stroke starts for a
 * moment, the written character is cut out and sent to the handler as message 1 with a "bitmap"
 * parcelable, and the pad is cleared for the next one.
 */
public class HandWritingView extends View {

    /**
     * A new stroke that starts within this time after the last lift joins the same character.
     */
    private static final long COMMIT_DELAY_MS = 800;
    private static final int MESSAGE_BITMAP = 1;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF writtenBounds = new RectF();
    private boolean hasWriting;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Receiver set by setHandler; without one, the writing is still cleared after the pause, but
     * nothing is sent.
     */
    private Handler handler;
    /**
     * Runs commit on the main looper, the same thread that delivers touch events, so commit and
     * touch handling never run at once.
     */
    private final Handler pauseTimer = new Handler(Looper.getMainLooper());
    private float lastX;
    private float lastY;

    private final Runnable commit = new Runnable() {
        @Override
        public void run() {
            sendWriting();
        }
    };

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 8 dp, e.g. 16 px at density 2; sendWriting reuses it as the crop margin.
        strokePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap needs a positive size, so a zero size keeps the old pad.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A resize starts a fresh, empty pad; anything written on the old one is dropped, not
        // sent.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        hasWriting = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no pad before the first size change or after release(), and touches are then
        // not taken.
        if (canvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending commit so that this stroke joins the previous ones.
                pauseTimer.removeCallbacks(commit);
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                include(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke by using the previous point as the control point and ending
                // the curve at the midpoint to the new one; from (10, 10) to (20, 30) the curve
                // ends at (15, 20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                include(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke ends at the real lift point; it is then baked into the bitmap and the
                // live path is emptied, so onDraw does not draw it twice.
                path.lineTo(x, y);
                include(x, y);
                canvas.drawPath(path, strokePaint);
                path.reset();
                pauseTimer.postDelayed(commit, COMMIT_DELAY_MS);
                break;
            // Other action values, such as a second finger going down, are not handled and draw
            // nothing.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * The first point after a clear resets the bounds to that point, and later points only widen
     * them. The bounds track touch points, not the stroke's painted width, which sendWriting adds.
     */
    private void include(float x, float y) {
        if (!hasWriting) {
            writtenBounds.set(x, y, x, y);
            hasWriting = true;
        } else {
            writtenBounds.union(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (bitmap != null) {
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }
        viewCanvas.drawPath(path, strokePaint);
    }

    /**
     * Cuts the written strokes (with the stroke width around them) out of the pad, hands them on
     * and clears the pad.
     */
    private void sendWriting() {
        if (!hasWriting || bitmap == null) {
            return;
        }
        // A margin of one stroke width around the touch bounds keeps the round stroke ends from
        // being cut: bounds left 100.7 with a 16 px stroke gives (int) 100.7 − 16 = 84. Each side
        // is then clamped to the bitmap.
        int pad = (int) Math.ceil(strokePaint.getStrokeWidth());
        int left = Math.max(0, (int) writtenBounds.left - pad);
        int top = Math.max(0, (int) writtenBounds.top - pad);
        int right = Math.min(bitmap.getWidth(), (int) writtenBounds.right + pad);
        int bottom = Math.min(bitmap.getHeight(), (int) writtenBounds.bottom + pad);
        // When the crop has no area or there is no handler, nothing is sent, but the pad is still
        // cleared below.
        if (right > left && bottom > top && handler != null) {
            Bitmap written = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            Message message = handler.obtainMessage(MESSAGE_BITMAP);
            Bundle data = new Bundle();
            data.putParcelable("bitmap", written);
            message.setData(data);
            handler.sendMessage(message);
        }
        // CLEAR mode wipes the pad to transparent. hasWriting set to false makes the next touch
        // restart the bounds.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        hasWriting = false;
        invalidate();
    }

    /**
     * Drops a pending character and frees the pad.
     */
    public void release() {
        // Removes the pending commit so that sendWriting cannot run on the freed pad; touches are
        // then ignored until a new size brings a new bitmap.
        pauseTimer.removeCallbacks(commit);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
        hasWriting = false;
    }
}
