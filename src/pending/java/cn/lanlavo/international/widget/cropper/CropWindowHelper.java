/*
 * Keeps the crop window rectangle and its size limits, and decides which part of the window a
 * touch grabs. getMoveHandler maps a touch point to a handle type, using a three-by-three grid for
 * oval crops or corner, edge and inside tests for rectangles, and wraps the type in a
 * CropWindowMoveHandler that is given this helper. setImageParams and setOptions supply the image
 * size, scale factors and option limits that the min and max getters combine into the allowed
 * window size. Reads return a shared copy rather than the stored rectangle.
 */
package cn.lanlavo.international.widget.cropper;

import android.graphics.RectF;

import cn.lanlavo.international.widget.cropper.CropImageView.CropShape;
import cn.lanlavo.international.widget.cropper.CropWindowMoveHandler.Type;

final class CropWindowHelper {
    private final RectF cropRectCopy = new RectF();
    private final RectF cropWindowRect = new RectF();
    private float imageHeight;
    private float imageWidth;
    private float maxFrameHeight;
    private float maxFrameWidth;
    private float maxHeight;
    private float maxWidth;
    private float minHeight;
    private float minWidth;
    /**
     * Divisors for the frame and option limits in the getters; they stay 1 until setImageParams
     * supplies others.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private boolean isTooSmall() {
        return !isLargeEnough();
    }

    /**
     * Splits each axis into sixths: the outer sixth on each side is a corner or edge, and the
     * middle four sixths are the center. For a window from 0 to 600 on both axes, x 50 and y 300
     * fall left of 100 and between 100 and 500, giving LEFT. Points outside the window still map
     * to the nearest region, so this never returns null.
     */
    private Type getOvalHandleType(float x, float y) {
        float xLeft = this.cropWindowRect.width() / 6.0f;
        float left = this.cropWindowRect.left + xLeft;
        float right = this.cropWindowRect.left + xLeft * 5.0f;
        float yTop = this.cropWindowRect.height() / 6.0f;
        float top = this.cropWindowRect.top + yTop;
        float bottom = this.cropWindowRect.top + yTop * 5.0f;
        if (x < left) {
            if (y < top) {
                return Type.TOP_LEFT;
            }
            if (y < bottom) {
                return Type.LEFT;
            }
            return Type.BOTTOM_LEFT;
        } else if (x < right) {
            if (y < top) {
                return Type.TOP;
            }
            if (y < bottom) {
                return Type.CENTER;
            }
            return Type.BOTTOM;
        } else if (y < top) {
            return Type.TOP_RIGHT;
        } else {
            if (y < bottom) {
                return Type.RIGHT;
            }
            return Type.BOTTOM_RIGHT;
        }
    }

    /**
     * Corners are tested first, so a touch within targetRadius of both a corner and an edge picks
     * the corner. Returns null only for a point outside the window that is near no corner or edge,
     * in which case getMoveHandler gives no handler.
     */
    private Type getRectHandleType(float x, float y, float targetRadius) {
        if (isNearCorner(x, y, this.cropWindowRect.left, this.cropWindowRect.top, targetRadius)) {
            return Type.TOP_LEFT;
        }
        if (isNearCorner(x, y, this.cropWindowRect.right, this.cropWindowRect.top, targetRadius)) {
            return Type.TOP_RIGHT;
        }
        if (isNearCorner(x, y, this.cropWindowRect.left, this.cropWindowRect.bottom, targetRadius)) {
            return Type.BOTTOM_LEFT;
        }
        if (isNearCorner(x, y, this.cropWindowRect.right, this.cropWindowRect.bottom, targetRadius)) {
            return Type.BOTTOM_RIGHT;
        }
        // A small window is moved as a whole before its edges are picked
        if (!isInside(x, y, this.cropWindowRect.left, this.cropWindowRect.top, this.cropWindowRect.right, this.cropWindowRect.bottom) || !isTooSmall()) {
            if (isNearHorizontalEdge(x, y, this.cropWindowRect.left, this.cropWindowRect.right, this.cropWindowRect.top, targetRadius)) {
                return Type.TOP;
            }
            if (isNearHorizontalEdge(x, y, this.cropWindowRect.left, this.cropWindowRect.right, this.cropWindowRect.bottom, targetRadius)) {
                return Type.BOTTOM;
            }
            if (isNearVerticalEdge(x, y, this.cropWindowRect.left, this.cropWindowRect.top, this.cropWindowRect.bottom, targetRadius)) {
                return Type.LEFT;
            }
            if (isNearVerticalEdge(x, y, this.cropWindowRect.right, this.cropWindowRect.top, this.cropWindowRect.bottom, targetRadius)) {
                return Type.RIGHT;
            }
            if (!isInside(x, y, this.cropWindowRect.left, this.cropWindowRect.top, this.cropWindowRect.right, this.cropWindowRect.bottom) || isTooSmall()) {
                return null;
            }
            return Type.CENTER;
        }
        return Type.CENTER;
    }

    /**
     * Strict comparisons: a point exactly on the border counts as outside.
     */
    private static boolean isInside(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * Tests a square of side 2 * targetRadius around the corner, not a circle.
     */
    private static boolean isNearCorner(float x, float y, float cx, float cy, float targetRadius) {
        return Math.abs(x - cx) <= targetRadius && Math.abs(y - cy) <= targetRadius;
    }

    /**
     * Limited to the span strictly between the two x bounds; points beyond the ends are left to
     * the corner test.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float xLeft, float xRight, float cy, float targetRadius) {
        return x > xLeft && x < xRight && Math.abs(y - cy) <= targetRadius;
    }

    private static boolean isNearVerticalEdge(float x, float y, float cx, float yTop, float yBottom, float targetRadius) {
        return Math.abs(x - cx) <= targetRadius && y > yTop && y < yBottom;
    }

    /**
     * The smaller of the image height and the frame limit over scaleY; e.g. imageHeight 800,
     * maxFrameHeight 2000, scaleY 2 gives min(800, 1000) = 800.
     */
    public float getMaxHeight() {
        return Math.min(this.imageHeight, this.maxFrameHeight / this.scaleY);
    }

    public float getMaxWidth() {
        return Math.min(this.imageWidth, this.maxFrameWidth / this.scaleX);
    }

    /**
     * The larger of minHeight and maxHeight over scaleY; e.g. minHeight 40, maxHeight 200, scaleY
     * 2 gives max(40, 100) = 100.
     */
    public float getMinHeight() {
        return Math.max(this.minHeight, this.maxHeight / this.scaleY);
    }

    public float getMinWidth() {
        return Math.max(this.minWidth, this.maxWidth / this.scaleX);
    }

    public CropWindowMoveHandler getMoveHandler(float x, float y, float targetRadius, CropShape cropShape) {
        // The radius is used only for rectangles; the oval grid depends on the window size alone.
        Type type = cropShape == CropShape.OVAL ? getOvalHandleType(x, y) : getRectHandleType(x, y, targetRadius);
        if (type != null) {
            return new CropWindowMoveHandler(type, this, x, y);
        }
        return null;
    }

    /**
     * Returns the same RectF on every call and overwrites it each time, so the stored window
     * cannot be changed through it, but a kept reference changes on the next call.
     */
    public RectF getCropWindowRect() {
        this.cropRectCopy.set(this.cropWindowRect);
        return this.cropRectCopy;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setImageParams(float imageWidth2, float imageHeight2, float scaleX2, float scaleY2) {
        this.imageWidth = imageWidth2;
        this.imageHeight = imageHeight2;
        this.scaleX = scaleX2;
        this.scaleY = scaleY2;
    }

    public void setOptions(CropImageOptions options) {
        this.minWidth = (float) options.minWidth;
        this.minHeight = (float) options.minHeight;
        this.maxWidth = (float) options.maxWidth;
        this.maxHeight = (float) options.maxHeight;
        this.maxFrameWidth = (float) options.maxFrameWidth;
        this.maxFrameHeight = (float) options.maxFrameHeight;
    }

    public void setCropWindowRect(RectF rect) {
        this.cropWindowRect.set(rect);
    }

    /**
     * Both sides must be at least 100; a 99 by 300 window counts as too small, so a touch inside
     * it moves the whole window.
     */
    public boolean isLargeEnough() {
        return !(this.cropWindowRect.width() < 100.0f) && !(this.cropWindowRect.height() < 100.0f);
    }
}
