// Stand-in for the image editor library (com.imgeditlib): IMGView, a view that shows an IMGImage
// fitted to itself and edits it by touch: in DOODLE mode a finger draws strokes (pen colour and
// size, undo and redo), in CLIP mode the whole picture is shown with a crop frame whose corners and
// edges can be dragged and which doRotate turns; doClip keeps the frame and rotation, cancelClip
// drops them. saveBitmap gives the edited picture.
package com.imgeditlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.imgeditlib.IMGImage;
import com.imgeditlib.IMGMode;

public class IMGView extends View {

    public interface IMGViewListener {
        void onUndoRedoStateChanged(boolean canUndo, boolean canRedo);

        void onImageReady();
    }

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;

    private IMGImage image = new IMGImage();
    private IMGMode mode = IMGMode.NONE;
    private IMGViewListener listener;
    private int penColor = Color.RED;
    private float penSize = 20f;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private Path currentPath;
    private RectF pendingClip;
    private float pendingRotate;
    private int dragEdges;
    private float lastX;
    private float lastY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    // ---- picture ----

    /** Shows a new picture with no edits. */
    public void setImageBitmap(Bitmap bitmap) {
        image = new IMGImage(bitmap);
        currentPath = null;
        invalidate();
        notifyUndoRedo();
        post(() -> {
            if (listener != null) {
                listener.onImageReady();
            }
        });
    }

    /** Swaps the picture drawn under the edits (for example after processing it). */
    public void setProcessBitmap(Bitmap bitmap) {
        image.setBitmap(bitmap);
        invalidate();
    }

    /** Takes over a saved picture with its edits; it shows the current picture if it has none. */
    public void setmImage(IMGImage saved) {
        Bitmap current = image.getBitmap();
        image = saved;
        if (image.getBitmap() == null || image.getBitmap().isRecycled()) {
            image.setBitmap(current);
        }
        invalidate();
        notifyUndoRedo();
    }

    public IMGImage getImageModel() {
        return image;
    }

    /** The edited picture: the picture with its strokes, cropped and rotated. */
    public Bitmap saveBitmap() {
        if (image.getBitmap() == null) {
            return null;
        }
        return image.render();
    }

    /** The strokes on a transparent picture-sized bitmap, or over the picture when withImage is true. */
    public Bitmap createDoodleBitmap(boolean withImage) {
        if (image.getBitmap() == null) {
            return null;
        }
        return image.renderDoodle(withImage);
    }

    // ---- pen, mode, listener ----

    public void setPenColor(int color) {
        this.penColor = color;
    }

    /** The pen width in screen pixels. */
    public void setPenSize(float size) {
        this.penSize = size;
    }

    public float getPenSize() {
        return penSize;
    }

    public IMGMode getMode() {
        return mode;
    }

    /** Entering CLIP starts a crop from the current one; leaving it without doClip drops it. */
    public void setMode(IMGMode mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        if (mode == IMGMode.CLIP) {
            pendingClip = image.getClip();
            pendingRotate = image.getRotate();
        } else {
            pendingClip = null;
        }
        currentPath = null;
        invalidate();
    }

    public void setIMGViewListener(IMGViewListener listener) {
        this.listener = listener;
    }

    // ---- edits ----

    public void undo() {
        image.undo();
        invalidate();
        notifyUndoRedo();
    }

    public void redo() {
        image.redo();
        invalidate();
        notifyUndoRedo();
    }

    /** Fits the picture to the view again. */
    public void reset() {
        currentPath = null;
        invalidate();
    }

    /** Turns the picture (or, while cropping, the crop) 90 degrees clockwise. */
    public void doRotate() {
        if (mode == IMGMode.CLIP) {
            pendingRotate = (pendingRotate + 90) % 360;
        } else {
            image.setRotate(image.getRotate() + 90);
        }
        invalidate();
    }

    /** Keeps the crop frame and rotation chosen in CLIP mode and leaves it. */
    public void doClip() {
        if (mode == IMGMode.CLIP && pendingClip != null && image.getBitmap() != null) {
            RectF whole = new RectF(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight());
            image.setClip(pendingClip.equals(whole) ? null : pendingClip);
            image.setRotate(pendingRotate);
        }
        setMode(IMGMode.NONE);
    }

    /** Leaves CLIP mode without changing the picture. */
    public void cancelClip() {
        setMode(IMGMode.NONE);
    }

    private void notifyUndoRedo() {
        if (listener != null) {
            listener.onUndoRedoStateChanged(image.canUndo(), image.canRedo());
        }
    }

    // ---- drawing ----

    /** Maps picture pixels to the view: crop (outside CLIP mode), rotate, fit and centre. */
    private boolean updateMatrix() {
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        RectF region = mode == IMGMode.CLIP
                ? new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()) : image.getClip();
        float rotate = mode == IMGMode.CLIP ? pendingRotate : image.getRotate();
        matrix.reset();
        matrix.postRotate(rotate);
        RectF bounds = new RectF(region);
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bounds.width() * scale) / 2, (getHeight() - bounds.height() * scale) / 2);
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        if (mode != IMGMode.CLIP) {
            canvas.clipRect(image.getClip());
        }
        canvas.drawBitmap(image.getBitmap(), 0, 0, bitmapPaint);
        image.drawStrokes(canvas);
        if (currentPath != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize / scale());
            canvas.drawPath(currentPath, paint);
        }
        canvas.restore();
        if (mode == IMGMode.CLIP && pendingClip != null) {
            RectF frame = new RectF(pendingClip);
            matrix.mapRect(frame);
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == IMGMode.DOODLE) {
            return onDoodleTouch(event);
        }
        if (mode == IMGMode.CLIP) {
            return onClipTouch(event);
        }
        return super.onTouchEvent(event);
    }

    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    private boolean onDoodleTouch(MotionEvent event) {
        if (!updateMatrix()) {
            return false;
        }
        float[] point = toPicture(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                    image.addStroke(new IMGImage.Stroke(currentPath, penColor, penSize / scale()));
                    currentPath = null;
                    notifyUndoRedo();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean onClipTouch(MotionEvent event) {
        if (!updateMatrix() || pendingClip == null) {
            return false;
        }
        RectF frame = new RectF(pendingClip);
        matrix.mapRect(frame);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density;
                dragEdges = 0;
                if (Math.abs(x - frame.left) < slop) dragEdges |= EDGE_LEFT;
                if (Math.abs(x - frame.right) < slop) dragEdges |= EDGE_RIGHT;
                if (Math.abs(y - frame.top) < slop) dragEdges |= EDGE_TOP;
                if (Math.abs(y - frame.bottom) < slop) dragEdges |= EDGE_BOTTOM;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                RectF limit = new RectF(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight());
                matrix.mapRect(limit);
                float min = 48 * getResources().getDisplayMetrics().density;
                if (dragEdges == 0) {
                    dx = Math.max(limit.left - frame.left, Math.min(limit.right - frame.right, dx));
                    dy = Math.max(limit.top - frame.top, Math.min(limit.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    if ((dragEdges & EDGE_LEFT) != 0) frame.left = Math.max(limit.left, Math.min(frame.right - min, frame.left + dx));
                    if ((dragEdges & EDGE_RIGHT) != 0) frame.right = Math.min(limit.right, Math.max(frame.left + min, frame.right + dx));
                    if ((dragEdges & EDGE_TOP) != 0) frame.top = Math.max(limit.top, Math.min(frame.bottom - min, frame.top + dy));
                    if ((dragEdges & EDGE_BOTTOM) != 0) frame.bottom = Math.min(limit.bottom, Math.max(frame.top + min, frame.bottom + dy));
                }
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                inverse.mapRect(frame);
                pendingClip = frame;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
