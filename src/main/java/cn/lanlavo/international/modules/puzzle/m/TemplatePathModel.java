/*
 * Holds the editing state of one template cell: the source Uri, the original and current bitmaps,
 * mirror flags, scale factors, rotation, scroll offset and filter type. Movement and rotation
 * build up through addMove and addRotation, while every other value is replaced through its
 * setter. resetData clears only the scroll offset.
 */
package cn.lanlavo.international.modules.puzzle.m;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class TemplatePathModel extends BaseEntity2 {

    private Uri uri;
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;

    /**
     * These defaults describe an unedited image: no mirroring, a scale of 1, and no rotation or
     * offset.
     */
    private boolean doMirrorLeftAndRight = false;
    private boolean doMirrorUpAndDown = false;
    private float currentScaleX = 1.0f;
    private float currentScaleY = 1.0f;
    private int rotate = 0;
    private int currentScrollX = 0;
    private int currentScrollY = 0;
    /**
     * Stays -1 until setCurrentFilterType is called.
     */
    private int currentFilterType = -1;

    public TemplatePathModel() {
    }

    public TemplatePathModel(Uri uri) {
        this.uri = uri;
    }

    /**
     * Adds the deltas to the stored offset instead of replacing it, e.g. (10,-5) followed by (3,2)
     * leaves (13,-3).
     */
    public void addMove(int x, int y) {
        this.currentScrollX += x;
        this.currentScrollY += y;
    }

    public void addRotation(int addRotate) {
        this.rotate += addRotate;
        // Only values above 360 wrap, and only by one subtraction: 270 plus 180 gives 450, which
        // becomes 90, while 360 stays 360 and negative results are not wrapped, so adding -90 to 0
        // leaves -90.
        if (this.rotate > 360) {
            this.rotate = this.rotate - 360;
        }
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public int getCurrentFilterType() {
        return currentFilterType;
    }

    public float getCurrentScaleX() {
        return currentScaleX;
    }

    public float getCurrentScaleY() {
        return currentScaleY;
    }

    public int getCurrentScrollX() {
        return currentScrollX;
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public int getRotate() {
        return rotate;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDoMirrorLeftAndRight() {
        return doMirrorLeftAndRight;
    }

    public boolean isDoMirrorUpAndDown() {
        return doMirrorUpAndDown;
    }

    /**
     * Only the scroll offset goes back to 0; scale, rotation, mirroring, bitmaps and filter keep
     * their values.
     */
    public void resetData() {
        currentScrollX = 0;
        currentScrollY = 0;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public void setCurrentFilterType(int currentFilterType) {
        this.currentFilterType = currentFilterType;
    }

    public void setCurrentScaleX(float currentScaleX) {
        this.currentScaleX = currentScaleX;
    }

    public void setCurrentScaleY(float currentScaleY) {
        this.currentScaleY = currentScaleY;
    }

    public void setCurrentScrollX(int currentScrollX) {
        this.currentScrollX = currentScrollX;
    }

    public void setCurrentScrollY(int currentScrollY) {
        this.currentScrollY = currentScrollY;
    }

    public void setDoMirrorLeftAndRight(boolean doMirrorLeftAndRight) {
        this.doMirrorLeftAndRight = doMirrorLeftAndRight;
    }

    public void setDoMirrorUpAndDown(boolean doMirrorUpAndDown) {
        this.doMirrorUpAndDown = doMirrorUpAndDown;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
