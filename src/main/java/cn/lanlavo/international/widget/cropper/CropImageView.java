/*
 * Fits a bitmap centred in the view through an image matrix and records where it lands in
 * imageRect. It keeps the crop window in cropRect, in view coordinates. layoutImage runs on each
 * new bitmap or size change and resets the window through resetCropRect. Touches then change
 * cropRect, and onDraw dims everything outside it. getCropParams maps the window's corners back
 * through the inverse matrix into bitmap pixels, and the crop and getCropRect methods all build on
 * that.
 */
package cn.lanlavo.international.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import cn.lanlavo.international.utils.BitmapUtils;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window is moved by dragging
 * inside it and resized by dragging a corner; with an aspect ratio set it keeps that ratio.
 * getCroppedImageAsync cuts the window out of the bitmap off the main thread and reports it to the
 * OnCropImageCompleteListener.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Fraction of the drawn image's width and height left clear on each side when the window is
     * reset.
     */
    private static final float INITIAL_INSET = 0.1f;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the bitmap is drawn, in view pixels; empty until layoutImage has run with a bitmap and
     * a non-zero size.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view pixels; drag only accepts changes that keep it inside imageRect and
     * at least 32dp wide and high.
     */
    private final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap bitmap;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private OnCropImageCompleteListener listener;
    private boolean autoZoomEnabled;
    private int maxZoom = 1;

    /**
     * Which part of the window the current gesture holds, one of the DRAG_ constants; set on
     * ACTION_DOWN and cleared on up or cancel.
     */
    private int dragMode;
    private float lastX;
    private float lastY;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // A zero or negative part turns the fixed ratio off, though both values are still stored.
        this.fixAspectRatio = aspectRatioX > 0 && aspectRatioY > 0;
        resetCropRect();
    }

    /**
     * Free cropping: the window keeps no aspect ratio.
     */
    public void clearAspectRatio() {
        this.fixAspectRatio = false;
        resetCropRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // With no bitmap, or before the view has a size, there is nothing to fit; the next
        // setImageBitmap or onSizeChanged tries again.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre: the smaller scale makes the whole bitmap fit. Example: a 1000x800 view and a
        // 2000x1000 bitmap give scale min(0.5, 0.8) = 0.5, a drawn size of 1000x500, dx = 0 and dy
        // = 150.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
        // imageRect is the drawn bitmap, here (0, 150, 1000, 650); the old window no longer
        // matches it, so it is reset.
        imageRect.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        resetCropRect();
    }

    private void resetCropRect() {
        // setAspectRatio may run before any layout; the ratio is then applied when layoutImage
        // calls this again.
        if (imageRect.isEmpty()) {
            return;
        }
        float insetX = imageRect.width() * INITIAL_INSET;
        float insetY = imageRect.height() * INITIAL_INSET;
        cropRect.set(imageRect.left + insetX, imageRect.top + insetY, imageRect.right - insetX, imageRect.bottom - insetY);
        // Shrinks the inset window to the ratio about its centre. Example: an 800x400 window at
        // (100, 200, 900, 600) with 1:1 needs height 800, which is too tall, so it becomes 400x400
        // at (300, 200, 700, 600).
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            float width = cropRect.width();
            float height = width / ratio;
            if (height > cropRect.height()) {
                height = cropRect.height();
                width = height * ratio;
            }
            cropRect.set(cropRect.centerX() - width / 2, cropRect.centerY() - height / 2,
                    cropRect.centerX() + width / 2, cropRect.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        // Four bands around the window: full width above and below it, then left and right strips
        // only between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findDragMode(x, y);
                lastX = x;
                lastY = y;
                // A press away from the window is not consumed, so the rest of that gesture is not
                // delivered here.
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                // lastX and lastY advance after every move, so no delta is applied twice; a
                // rejected resize step is lost rather than kept for the next move.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findDragMode(float x, float y) {
        // Grab distance is 24dp from an edge line, for example 48px at density 2. Corners are
        // tested before the inside, so a press near a corner resizes; edges alone never resize. On
        // a very small window several corners can match, and the first test in order wins.
        float touch = 24 * getResources().getDisplayMetrics().density;
        boolean left = Math.abs(x - cropRect.left) < touch;
        boolean right = Math.abs(x - cropRect.right) < touch;
        boolean top = Math.abs(y - cropRect.top) < touch;
        boolean bottom = Math.abs(y - cropRect.bottom) < touch;
        if (left && top) return DRAG_LEFT_TOP;
        if (right && top) return DRAG_RIGHT_TOP;
        if (left && bottom) return DRAG_LEFT_BOTTOM;
        if (right && bottom) return DRAG_RIGHT_BOTTOM;
        if (cropRect.contains(x, y)) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private void drag(float dx, float dy) {
        float min = 32 * getResources().getDisplayMetrics().density;
        if (dragMode == DRAG_MOVE) {
            // Clamps the move so the window stays on the image. Example: with the window's left at
            // 100 and the image's left at 0, a dx of -150 becomes -100, and the window stops at
            // the image edge.
            dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        RectF next = new RectF(cropRect);
        if (dragMode == DRAG_LEFT_TOP || dragMode == DRAG_LEFT_BOTTOM) next.left += dx;
        if (dragMode == DRAG_RIGHT_TOP || dragMode == DRAG_RIGHT_BOTTOM) next.right += dx;
        if (dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP) next.top += dy;
        if (dragMode == DRAG_LEFT_BOTTOM || dragMode == DRAG_RIGHT_BOTTOM) next.bottom += dy;
        // With a fixed ratio the width rules: the height is recomputed from it and the vertical
        // drag is ignored. Top corners move the top edge and bottom corners the bottom edge, so
        // the edge opposite the grabbed corner stays put.
        if (fixAspectRatio) {
            float height = next.width() * aspectRatioY / aspectRatioX;
            if (dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP) {
                next.top = next.bottom - height;
            } else {
                next.bottom = next.top + height;
            }
        }
        // A step that would make the window too small or push it off the image is dropped whole,
        // not clamped, and cropRect keeps its old value.
        if (next.width() < min || next.height() < min
                || next.left < imageRect.left || next.top < imageRect.top
                || next.right > imageRect.right || next.bottom > imageRect.bottom) {
            return;
        }
        cropRect.set(next);
    }

    /**
     * The crop window in bitmap coordinates.
     */
    public CropParams getCropParams() {
        CropParams params = new CropParams();
        Matrix inverse = new Matrix();
        // Example with scale 0.5 and dy 150: the view corner (300, 200) maps to bitmap (600, 100).
        imageMatrix.invert(inverse);
        float[] points = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(points);
        params.points = points;
        // Always 0 here, because rotateImage turns the bitmap itself, so the points already refer
        // to the current bitmap's pixels.
        params.degreesRotated = 0;
        params.fixAspectRatio = fixAspectRatio;
        params.aspectRatioX = aspectRatioX;
        params.aspectRatioY = aspectRatioY;
        return params;
    }

    public void getCroppedImageAsync() {
        // The bitmap and window are captured on the calling thread before the worker starts, so
        // later changes to the view don't affect this crop.
        final Bitmap source = bitmap;
        final CropParams params = getCropParams();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                Exception error = null;
                // A missing image, or any exception from the crop, ends up as the result's error
                // with a null bitmap; the result always carries the points.
                try {
                    if (source == null) {
                        throw new IllegalStateException("no image to crop");
                    }
                    cropped = BitmapUtils.cropBitmap(source, params.points, params.degreesRotated,
                            params.fixAspectRatio, params.aspectRatioX, params.aspectRatioY).bitmap;
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(cropped, error, params.points);
                // Delivered on the main thread. The listener is read at delivery time, and if none
                // is set the result is dropped.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The crop of the current image, made on the calling thread; null without an image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        CropParams params = getCropParams();
        // Same crop as the async path, but exceptions from cropBitmap reach the caller.
        return BitmapUtils.cropBitmap(bitmap, params.points, params.degreesRotated,
                params.fixAspectRatio, params.aspectRatioX, params.aspectRatioY).bitmap;
    }

    /**
     * The crop window in bitmap pixels.
     */
    public Rect getCropRect() {
        float[] points = getCropParams().points;
        // Starts as the first point and grows by union with the others; round gives the nearest
        // whole pixels. Example: corners from (600, 100) to (1400, 900) give Rect(600, 100, 1400,
        // 900).
        RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            bounds.union(points[i], points[i + 1]);
        }
        Rect rect = new Rect();
        bounds.round(rect);
        return rect;
    }

    /**
     * Turns the image clockwise by degrees; the crop window starts again on the turned image.
     */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Redrawn turned, with filtering; at 90 or 270 degrees the width and height swap. Going
        // through setImageBitmap refits the image to the view.
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Zoom settings of the crop screen. This cropper always fits the whole image in the view, so
     * they are kept only for the caller.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;
        private final float[] cropPoints;

        /**
         * On failure the bitmap is null and error holds the cause.
         */
        CropResult(Bitmap bitmap, Exception error, float[] cropPoints) {
            this.bitmap = bitmap;
            this.error = error;
            this.cropPoints = cropPoints;
        }

        /**
         * The window's corners in bitmap coordinates: left-top, right-top, right-bottom,
         * left-bottom, as x, y pairs.
         */
        public float[] getCropPoints() {
            return cropPoints;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }
}
