/*
 * Keeps the page bitmap and its four corner points in bitmap pixels, and draws both itself. Each
 * onDraw rebuilds drawMatrix from the view size and the rotation, mapping bitmap pixels to the
 * screen. touchMatrix is its inverse and maps finger positions back into bitmap pixels. A drag
 * starts when a touch lands within the touch radius of a drawn corner. Moves then set that corner,
 * clamped to the bitmap. Rotation affects only the display and is read back through
 * getCropRotation.
 */
package cn.lanlavo.international.widget.smartcropview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import crop.BitmapCropper;

/**
 * Shows a scanned page with four draggable corner points (in bitmap pixels) that mark the part to
 * keep. The view can turn the page by 90 degree steps; crop() cuts the marked quadrilateral out of
 * the unrotated bitmap and straightens it.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Drives three sizes: the full value is the hit radius, half is the edge padding, and a third
     * is the drawn handle radius.
     */
    private static final float TOUCH_RADIUS_DP = 24f;

    private Bitmap bitmap;
    /**
     * Corner order is top left, top right, bottom right, bottom left; the value is null whenever
     * no bitmap is set.
     */
    private Point[] cropPoints;
    /**
     * Held in degrees from 0 to 359 once setViewRotation has normalised it.
     */
    private int rotation;
    private final Matrix drawMatrix = new Matrix();
    /**
     * Inverse of drawMatrix, so it is only as fresh as the last onDraw.
     */
    private final Matrix touchMatrix = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no corner is being dragged.
     */
    private int dragIndex = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#3A8BFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The ImageView superclass is never given the bitmap; onDraw paints it. A new page also
        // resets the rotation and points, so old corners never refer to another bitmap.
        bitmap = bm;
        rotation = 0;
        resetCropPoints();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setCropPoints(Point[] points) {
        if (points == null || points.length != 4) {
            resetCropPoints();
        } else {
            cropPoints = new Point[4];
            for (int i = 0; i < 4; i++) {
                // Each point is copied, so later drags do not change the caller's array, and the
                // caller's changes do not move these points.
                cropPoints[i] = new Point(points[i]);
            }
        }
        invalidate();
    }

    public Point[] getCropPoints() {
        // Returns the live array, so changes the caller makes show on the next draw.
        return cropPoints;
    }

    /**
     * Marks the whole page: top left, top right, bottom right, bottom left.
     */
    public void resetCropPoints() {
        if (bitmap == null) {
            cropPoints = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            cropPoints = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
        invalidate();
    }

    public void setViewRotation(int rotation) {
        // The double modulo maps any int into 0..359; e.g. -90 gives 270 and 450 gives 90.
        this.rotation = ((rotation % 360) + 360) % 360;
        invalidate();
    }

    public int getCropRotation() {
        return rotation;
    }

    /**
     * Turns the page a quarter turn clockwise.
     */
    public void rotate() {
        setViewRotation(rotation + 90);
    }

    public Bitmap crop() {
        // The points are in unrotated bitmap pixels, and the rotation is not passed on; callers
        // that want the turned result read getCropRotation.
        return BitmapCropper.crop(bitmap, cropPoints);
    }

    private void updateMatrix() {
        drawMatrix.reset();
        // Without a bitmap or a laid-out size, the matrix stays identity.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // A quarter or three-quarter turn swaps the width and height that must fit the view.
        boolean quarter = rotation % 180 != 0;
        float rw = quarter ? bh : bw;
        float rh = quarter ? bw : bh;
        float pad = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density / 2;
        // Fits the turned page inside the view less the padding; e.g. a 1080x1920 view at density
        // 3 has pad 36, and a 1000x2000 page gets min(1008/1000, 1848/2000) = 0.924.
        float scale = Math.min((getWidth() - 2 * pad) / rw, (getHeight() - 2 * pad) / rh);
        // Order matters: centre the bitmap on the origin, turn it about its own centre, scale it,
        // then move it to the view centre.
        drawMatrix.postTranslate(-bw / 2f, -bh / 2f);
        drawMatrix.postRotate(rotation);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        drawMatrix.invert(touchMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Rebuilt each frame so size and rotation changes apply; touches use this result.
        updateMatrix();
        canvas.drawBitmap(bitmap, drawMatrix, null);
        if (cropPoints == null) {
            return;
        }
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        // The corners are mapped into view space so the outline follows the page's rotation and
        // scale.
        drawMatrix.mapPoints(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        float radius = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density / 3;
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, pointPaint);
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        // p now holds the finger in bitmap pixels, which is what a dragged corner is set to.
        touchMatrix.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test compares raw view coordinates with the mapped corners. Returning
                // false on a miss lets the rest of the gesture go elsewhere.
                dragIndex = nearestPoint(event.getX(), event.getY());
                return dragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    // Clamped to 0..width inclusive, because resetCropPoints puts corners exactly
                    // on the far edge.
                    int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(p[0])));
                    int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(p[1])));
                    cropPoints[dragIndex].set(x, y);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag, so later moves change nothing until a new touch hits a corner.
                dragIndex = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    private int nearestPoint(float x, float y) {
        // The hit radius in pixels; at density 3 it is 72.
        float touchRadius = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density;
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        drawMatrix.mapPoints(pts);
        int best = -1;
        float bestDistance = touchRadius;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(pts[2 * i] - x, pts[2 * i + 1] - y);
            // The comparison is <= against a shrinking limit, so the closest corner wins and a tie
            // goes to the later index; -1 stays if no corner is within the radius.
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
