/*
 * Draws one bitmap sticker through a single Matrix and lets the user move, scale, rotate, pinch,
 * close or crop it by touch, with handle icons at the corners while in edit mode. The host first
 * calls bindLayouts to supply the content RelativeLayout and ScrollView, then one of the setBitmap
 * variants, which reset the matrix, derive scale limits and place the sticker. onDraw maps the
 * bitmap corners through the matrix and rebuilds the handle rectangles that onTouchEvent later
 * hit-tests, and gestures change the matrix and report through OperationListener.
 * fillStickerProperty and setStickerProperty save and restore position, rotation, scale and size
 * as layout-relative values, while filtering re-renders the drawn bitmap from the kept original
 * image, inline or on a worker thread.
 */
package cn.lanlavo.international.widget.sticker.stickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import app.imagefilter.ImageFilterHelper;

import app.util.DensityUtils;

import app.callback5.OnCropClickListener;

public class StickerView extends View {
    /**
     * Finger spread in pixels below which a second pointer does not start a pinch, and below which
     * a pinch move leaves the scale unchanged.
     */
    private static final float minPinchDistance = 20;
    /**
     * Damping factor for pinch zoom: each move event scales by 1 + scaleStep × (spread ratio − 1),
     * so a spread ratio of 1.5 gives 1.045.
     */
    private static final float scaleStep = 0.09f;
    private Paint borderPaint;
    private boolean dragging, filtering;
    private float lastX, lastY;
    private boolean pinching = false;

    private boolean scaling = false;
    private boolean rotating = false;
    private float pinchStartDistance;

    /**
     * Fixed point for scale and rotate gestures, in view coordinates; it is set on the down event
     * that starts a gesture and reused by every following move.
     */
    private PointF pivot;
    /**
     * inEdit starts true, so a fresh sticker draws its border and handles and accepts gestures
     * until setInEdit(false).
     */
    private boolean chosen, inEdit = true;

    private boolean closeVisible;

    private OperationListener operationListener;

    /**
     * image is the unfiltered source kept as a mutable copy; bitmap is the one drawn, hit-tested
     * and overwritten by filters; the others are handle icons decoded in loadIconsAndScale.
     */
    private Bitmap image, bitmap, closeBitmap, moveBitmap, rotateBitmap, flipBitmap, tailorBitmap;

    private int rotateWidth, rotateHeight;
    private float closeWidth, closeHeight;
    private float moveWidth, moveHeight;
    private float tailorWidth, tailorHeight;
    private int flipWidth , flipHeight;
    /**
     * Handle hit areas, recomputed on every onDraw around the mapped bitmap corners, so touches
     * are tested against the last drawn frame; before the first draw they are all empty at the
     * origin.
     */
    private Rect closeRect;
    private Rect moveRect;
    private Rect rotateRect;
    private Rect flipRect;
    private Rect tailorRect;

    private Context context;

    /**
     * Length of the unscaled bitmap diagonal; the move-handle gesture divides the finger-to-pivot
     * distance by it to estimate the current scale.
     */
    private double diagonal;
    private String stickerId;
    private String picturePath;
    private int iconId;
    private long imageId;
    private int resourceId;
    private int rotate;
    /**
     * Sticker kind: 0 shows the crop handle, 1 skips the layout-fit scale, 2 to 4 select special
     * initial scales in computeScale, and 4 is also drawn at half size by setBitmap.
     */
    private int type;
    /**
     * Gesture scale limits; loadIconsAndScale derives them from the bitmap size and
     * setBitmapWithScale overrides them with fixed values.
     */
    private float maxScale = 5.2f;
    private float minScale = 0.5f;
    private boolean filterApplied = false;
    private int lastCenterY;
    private float lastAngle;
    RefreshBitmapListener refreshListener;
    private DisplayMetrics displayMetrics;
    private RelativeLayout layout;
    private int brightness = 0;
    private float contrast = 1.0f;
    private OnCropClickListener cropListener;
    private long insertTime;
    private float lastDistance;
    /**
     * Unscaled bitmap width used as the reference in the pinch scale estimate; zero until a
     * setBitmap variant runs.
     */
    private float baseWidth = 0;
    private ScrollView scrollView;//Y轴上滑动的布局
    private boolean moved;//是否发生了移动
    /**
     * When true, a tap on the sticker body brings this view to the front and calls onFront.
     */
    private boolean canAutoFront = true;
    /**
     * Movement threshold in pixels that separates a tap from a drag.
     */
    private int touchSlop;
    private int initHeight;
    /**
     * Lower bound for the measured height when the layout uses MATCH_PARENT; set by bindLayouts.
     */
    private int maxHeight;
    private int screenHeight;
    /**
     * Selects how setStickerProperty sizes the bitmap: true uses the stored width fraction
     * directly, false uses 80 percent of it.
     */
    private boolean android = true;
    /**
     * Scratch array shared by onDraw and the ACTION_UP side limit; the other methods use their own
     * local arrays.
     */
    float[] matrixValues = new float[9];
    private int stickerMaxWidth;
    private boolean showEditIcon = true;//显示编辑图标
    private boolean moveSideLimit = false;//可移动侧边限制（不可移出位图）

    /**
     * 计算核心轴向量和手指连线的夹角
     *
     * @param event
     * @return
     */
    private float getAngle(MotionEvent event) {
        // The angle is measured from the matrix translation, which is where the bitmap's top-left
        // corner maps to, to the first pointer, in degrees; the zero terms keep the shape of the
        // general corner mapping with local coordinates (0, 0).
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x = matrixValues[2];
        float y = matrixValues[5];
        float xx = x + matrixValues[0] * 0 + matrixValues[1] * 0;
        float yy = y + matrixValues[3]  * 0 + matrixValues[4]* 0;
        double atan2 = Math.atan2(event.getY(0)-yy, event.getX(0)-xx);
        Double changeToDegrees = Math.toDegrees(atan2);
        return changeToDegrees.floatValue();

    }

    /**
     * 计算手指到核心点的距离
     *
     * @param event
     */
    private float distanceFromPivot(MotionEvent event) {
        // Uses the first pointer only; the move-handle gesture compares successive values of this
        // to get a relative scale factor.
        float distance = (float) Math.hypot(event.getX(0) - pivot.x, event.getY(0) - pivot.y);
        return distance;
    }

    /**
     * In PinchView Mode, update the mid point for use scale
     *
     * @param event
     */
    private void updatePivot(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x = matrixValues[2];
        float y = matrixValues[5];
        float xx = x + matrixValues[0] * 0 + matrixValues[1] * 0;
        float yy = y + matrixValues[3]  * 0 + matrixValues[4]* 0;
        // The pivot becomes the midpoint between the mapped top-left corner and the first pointer;
        // with the finger on the bottom-right handle of an unrotated sticker this lands near the
        // sticker centre.
        pivot.set((xx + event.getX(0)) / 2.0f, (yy + event.getY(0)) / 2.0f);
    }

    private void getCenterPivot(PointF point) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x = matrixValues[2];
        float y = matrixValues[5];
        float x0 = x + matrixValues[0] * 0 + matrixValues[1] * 0;
        float y0 = y + matrixValues[3]  * 0 + matrixValues[4]* 0;
        // Maps the bottom-right corner (width, height) through the matrix; the midpoint of two
        // opposite corners is the sticker centre at any rotation, which rotation uses as its
        // pivot.
        float x1 = x + (matrixValues[0] * (bitmap.getWidth()) + matrixValues[1] * bitmap.getHeight());
        float y1 = y + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        point.set((x0 + x1) / 2.0f,(y0 + y1) / 2.0f);
    }

    private void updateDiagonal() {
        // Requires bitmap to be set; for a 300×400 bitmap this is 500.
        diagonal = Math.hypot(bitmap.getWidth(), bitmap.getHeight());
    }

    protected int getActualWidth() {
        // Requires bindLayouts to have run; this inner width is the reference for centring and for
        // the width fractions in the property methods.
        return layout.getWidth()-layout.getPaddingLeft()-layout.getPaddingRight();
    }

    private void init() {
        // Creation time in milliseconds, returned by getInserTime.
        insertTime = System.currentTimeMillis();
        displayMetrics = getResources().getDisplayMetrics();
        pivot = new PointF();
        closeRect = new Rect();
        moveRect = new Rect();
        flipRect= new Rect();
        rotateRect = new Rect();
        tailorRect = new Rect();
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ff4141"));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        // Stickers may scale up to the screen width less 30 dp; loadIconsAndScale turns this into
        // min and max scale factors.
        stickerMaxWidth = (displayMetrics.widthPixels - DensityUtils.dpToPx(context, 30.0f));//贴纸最大宽度
        screenHeight = displayMetrics.heightPixels;
        touchSlop = DensityUtils.dpToPx(context,getResources().getDimension(R.dimen.touch_dimen));
    }

    private float computeScale(int width) {
        // Starts from the midpoint of the current scale limits; for limits 0.125 and 2.5 that is
        // 1.3125.
        float scale = (minScale + maxScale) / 2;
        // For any type other than 1, a bitmap no wider than the layout takes the listener's fixed
        // scale when positive, or else the layout width divided by the bitmap width with int
        // operands.
        if (type != 1 && width <= layout.getMeasuredWidth()) {
            if (operationListener != null
                    && (operationListener.getFixedScale() > 0)) {
                scale = operationListener.getFixedScale();
            } else {
                scale = layout.getMeasuredWidth() / width;
            }
        }
        // Type overrides come after that: type 2 returns the listener's per-sticker scale if
        // positive and otherwise keeps the value above, type 3 always gives 0.6 and type 4 always
        // 0.5.
        if (type == 2) {
            if (operationListener != null
                    && (operationListener.getStickerScale(stickerId) > 0)) {
                return operationListener.getStickerScale(stickerId);
            }
        } else if (type == 3) {
            return 0.6f;
        } else if (type == 4) {
            return 0.5f;
        }
        return scale;
    }
    private void loadIconsAndScale() {
        // Limits follow the longer side: the smallest scale keeps it at a twentieth of the maximum
        // sticker width and the largest lets it reach that width. With stickerMaxWidth 1000 and a
        // 400×300 bitmap, min is 50/400 = 0.125 and max is 1000/400 = 2.5; a side already under 50
        // pins min at 1 and a side over 1000 pins max at 1.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            if ((bitmap.getWidth()) < (stickerMaxWidth / 20)) {
                minScale = 1.0f;
            } else {
                minScale = (stickerMaxWidth / 20) * 1.0f / bitmap.getWidth();
            }
            if ((bitmap.getWidth()) > stickerMaxWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = stickerMaxWidth * 1.0f / bitmap.getWidth();
            }
        } else {
            if ((bitmap.getHeight()) < (stickerMaxWidth / 20)) {
                minScale = 1.0f;
            } else {
                minScale = (stickerMaxWidth / 20) * 1.0f / bitmap.getHeight();
            }
            if ((bitmap.getHeight()) > stickerMaxWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = stickerMaxWidth * 1.0f / bitmap.getHeight();
            }
        }
        // The handle icons are decoded again on every call, and their pixel sizes set the size of
        // the handle rectangles built in onDraw and hit-tested in onTouchEvent.
        rotateBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_rotate);
        closeBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.form_close);
        flipBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_flip);
        moveBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.form_move);
        tailorBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.image_tailor);
        closeWidth = closeBitmap.getWidth();
        closeHeight = closeBitmap.getHeight();
        moveWidth = moveBitmap.getWidth();
        moveHeight = moveBitmap.getHeight();
        flipWidth = flipBitmap.getWidth();
        flipHeight = flipBitmap.getHeight();
        rotateWidth = rotateBitmap.getWidth();
        rotateHeight = rotateBitmap.getHeight();
        tailorWidth = tailorBitmap.getWidth();
        tailorHeight = tailorBitmap.getHeight();
    }

    /**
     * 是否是在object矩形内部
     *
     * @param event
     * @return
     */
    private boolean isInsideSticker(MotionEvent event) {
        // Maps all four bitmap corners through the matrix so the test follows rotation and
        // scaling, then passes them in the order top-left, top-right, bottom-right, bottom-left,
        // which isPointInQuad needs to pair neighbouring corners.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float objLeftTopX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float objLeftTopY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float objRightTopX = left + matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0;
        float objRightTopY = top + matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0;
        float objLeftBottomX = left + matrixValues[0] * 0 + matrixValues[1] * (bitmap.getHeight());
        float objLeftBottomY = top + matrixValues[3]  * 0 + matrixValues[4] * (bitmap.getHeight());
        float objRightBottomX = left + (matrixValues[0] * (bitmap.getWidth()) + matrixValues[1] * (bitmap.getHeight()));
        float objRightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        float[] widthPoints = {objLeftTopX, objRightTopX, objRightBottomX, objLeftBottomX};
        float[] heightPoints = {objLeftTopY, objRightTopY, objRightBottomY, objLeftBottomY};
        return isPointInQuad(widthPoints, heightPoints, event.getX(0), event.getY(0));
    }

    private boolean isPointInQuad(float[] ws, float[] hs, float px, float py) {
        double a, b, c, d, p, s1, s2, s3, s4, ss;
        // a, b, c and d are the edge lengths, and j, k, o and m the distances from the point to
        // the four corners.
        a = Math.hypot(ws[0] - ws[1], hs[0] - hs[1]);
        b = Math.hypot(ws[1] - ws[2], hs[1] - hs[2]);
        c = Math.hypot(ws[3] - ws[2], hs[3] - hs[2]);
        d = Math.hypot(ws[0] - ws[3], hs[0] - hs[3]);
        double j = Math.hypot(px - ws[0], py - hs[0]);
        double k = Math.hypot(px - ws[1], py - hs[1]);
        double o = Math.hypot(px - ws[2], py - hs[2]);
        double m = Math.hypot(px - ws[3], py - hs[3]);
        // Heron's formula gives the area of the triangle the point forms with each edge; the four
        // areas sum to the quad's area when the point is inside or on an edge, and exceed it when
        // it is outside.
        s1 = (a + j + k) / 2.0f;
        s2 = (b + k + o) / 2.0f;
        s3 = (c + o + m) / 2.0f;
        s4 = (d + m + j) / 2.0f;
        s1 = Math.sqrt(s1 * (s1 - a) * (s1 - j) * (s1 - k));
        s2 = Math.sqrt(s2 * (s2 - b) * (s2 - k) * (s2 - o));
        s3 = Math.sqrt(s3 * (s3 - c) * (s3 - o) * (s3 - m));
        s4 = Math.sqrt(s4 * (s4 - d) * (s4 - m) * (s4 - j));
        // Area from two adjacent edges, which matches the mapped quad because rotation and uniform
        // scale keep it a rectangle. For a 100×50 sticker, its centre gives four triangles of 1250
        // each, sum 5000, and the tolerance of 1 absorbs rounding.
        ss = a * b;
        LogUtils.debug("面积:" + (Math.abs(ss - (s1 + s2 + s3 + s4))));
        if (Math.abs(ss - (s1 + s2 + s3 + s4)) < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是在操作区域内部（剪切、移动、关闭）
     *
     * @param event
     * @param rect
     * @return
     */
    private boolean isInsideRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        // Edges are inclusive and only the first pointer is tested.
        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移动更灵活，距离边框20px 内，即可触发
     * 是否是在操作区域内部
     *
     * @param event
     * @return
     */
    private boolean isNearMoveRect(MotionEvent event) {
        // Widens the bottom-right handle by 20 pixels on each side, so a 40×40 icon accepts
        // touches in an 80×80 square.
        int left = moveRect.left-20;
        int right = moveRect.right+20;
        int top = moveRect.top-20;
        int bottom = moveRect.bottom+20;
        if ((event.getX(0) >= left && event.getX(0) <= right) &&
                (event.getY(0) >= top && event.getY(0) <= bottom)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the listener reports a variable height, the view takes the layout's width and the
        // listener's content height, raised to maxHeight when the layout's height is MATCH_PARENT
        // (-1); otherwise the measurement from super stays.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (operationListener != null && !operationListener.isFixedHeight()) {
            int contentHeight = operationListener.getContentHeight();
            if (layout.getLayoutParams().height == -1 && contentHeight < this.maxHeight) {
                contentHeight = this.maxHeight;
            }
            setMeasuredDimension(layout.getMeasuredWidth(), contentHeight);
        }
    }

    public StickerView(Context context) {
        super(context);
        this.context = context;
        // Each constructor keeps the context for dp conversion and runs init, which needs
        // resources and display metrics.
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Together these two flags classify a gesture: both true after a down on the sticker body
     * marks a possible tap, isOutsideTouch true with outsideTouch false marks a down outside the
     * sticker, and a move past the slop clears both.
     */
    private boolean isOutsideTouch = false;
    private boolean outsideTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touch = true;
        // Masked action, so secondary-pointer downs and ups arrive as ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("onTouchEvent:ACTION_DOWN");
                isOutsideTouch = false;
                // Hit-test order decides overlaps: close, then the widened move handle, then crop,
                // then rotate, then the sticker body, so a touch inside the widened move area
                // never reaches the body test. Close fires on the down event itself and only in
                // edit mode.
                if (isInsideRect(event, closeRect)) {
                    if ((operationListener != null) && isInEdit()) {
                        operationListener.onCloseClick(this);
                    }
                } else if (isNearMoveRect(event)) {
                    // A drag on the move handle scales the sticker: the pivot is set from the
                    // top-left corner and this finger, and lastDistance is the reference for the
                    // first move.
                    scaling = true;
                    lastAngle = getAngle(event);
                    updatePivot(event);
                    lastDistance = distanceFromPivot(event);
                    // Stops the ScrollView from taking over the gesture while a handle or the
                    // sticker is dragged, and tells the listener the same.
                    if ((scrollView!=null) && isInEdit()) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        LogUtils.debug("拦截了:true");
                        notifyParentIntercept(true);//禁止父view拦截
                    }
                    isOutsideTouch = false;
                } else if (isInsideRect(event, tailorRect)) {
                    if(cropListener!=null){
                        cropListener.onCropClick();
                    }
                    isOutsideTouch = false;
                } else if (isInsideRect(event, rotateRect)) {
                    // Rotation pivots on the true sticker centre from getCenterPivot, unlike the
                    // move-handle scaling.
                    outsideTouch = true;
                    rotating = true;
                    lastAngle = getAngle(event);
                    PointF point = new PointF();
                    getCenterPivot(point);
                    pivot.x = point.x;
                    pivot.y = point.y;
                    lastDistance = distanceFromPivot(event);
                    if ((scrollView!=null) && isInEdit()) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        LogUtils.debug("拦截了:true");
                        notifyParentIntercept(true);//禁止父view拦截
                    }
                    isOutsideTouch = false;
                } else if (isInsideSticker(event)) {
                    // Body touch: both flags true mark a tap candidate that ACTION_UP confirms if
                    // the finger stays within the slop; lastX and lastY become the drag origin.
                    outsideTouch = true;
                    dragging = true;
                    isOutsideTouch = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    if ((scrollView!=null) && isInEdit()) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        LogUtils.debug("拦截了:true");
                        notifyParentIntercept(true);//禁止父view拦截
                    }
                } else {
                    // Touch outside every area: the parent may intercept again, and returning
                    // false on the down makes the view system stop sending this gesture's later
                    // events here.
                    if ((scrollView!=null)) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        LogUtils.debug("拦截了:false");
                        notifyParentIntercept(false);//允许父view拦截
                    }
                    isOutsideTouch = true;
                    outsideTouch = false;
                    touch = false;
                }
                // Only the outside branch leaves isOutsideTouch true with outsideTouch false, so
                // the listener hears action 98 exactly for downs that miss the sticker and its
                // handles.
                if (isOutsideTouch&&!outsideTouch) {
                    if ((operationListener != null)) {
                        operationListener.onTouchAction(this, 98);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only if the two pointers are more than 20 pixels
                // apart; either way every single-finger mode ends, so a pinch replaces any drag or
                // handle gesture.
                if (getPinchDistance(event) > minPinchDistance) {
                    pinchStartDistance = getPinchDistance(event);
                    pinching = true;
                    updatePivot(event);
                } else {
                    pinching = false;
                }
                outsideTouch = false;
                scaling = false;
                rotating = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.debug("ACTION_UP");
                // Up and cancel end every gesture mode before the tap and side-limit checks.
                scaling = false;
                rotating = false;
                dragging = false;
                pinching = false;
                // The release point is compared with lastX and lastY; a drag that has moved
                // already advanced those, so only a release away from the last handled position
                // clears the tap flags here.
                float moveX = event.getX(0);
                float moveY = event.getY(0);
                if (Math.abs(moveX - lastX) > touchSlop || Math.abs(moveY - lastY) > touchSlop) {
                    isOutsideTouch = false;
                    outsideTouch = false;
                }
                // With the side limit on, the sticker is pushed back inside horizontally and below
                // the top edge. Only the top-left and top-right corners are checked, with values
                // read before any shift; a top-left x of −30, for example, shifts the sticker 30
                // pixels right.
                if(moveSideLimit){//移动屏幕以内：侧边限制（x轴）
                    matrix.getValues(matrixValues);
                    float left = matrixValues[2];
                    float top = matrixValues[5] ;
                    float objLeftTopX = left + matrixValues[0] * 0 + matrixValues[1] * 0;//左侧内距
                    float objRightTopX = left + matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0;//右侧内距
                    if(objLeftTopX<=0){
                        matrix.postTranslate((0-objLeftTopX), 0);
                    }
                    int maxWidth = layout.getMeasuredWidth()-layout.getPaddingLeft()-layout.getPaddingRight();
                    if(objRightTopX>=maxWidth){
                        matrix.postTranslate((maxWidth-objRightTopX), 0);
                    }
                    //如果滑动到高度0以下则移动拍屏幕内
                    if(top<0){
                        float dy = 0-top;
                        matrix.postTranslate(0, dy);
                    }
                }
                lastX = moveX;
                lastY = moveY;
                // Records the centre height after every gesture, returned by getLastCenterY.
                lastCenterY = getCurrentCenterY();
                // A tap is a down on the body with no move past the slop; it may bring the view to
                // the front, and then reports action 99.
                if ((isOutsideTouch) && !moved && outsideTouch) {
                    if ((operationListener != null)) {
                        if(canAutoFront){//可自动置顶
                            bringToFront();
                            if (operationListener != null) {
                                operationListener.onFront(this);
                            }
                        }
                        operationListener.onTouchAction(this, 99);
                    }
                }
                // Reset so the next gesture starts unclassified.
                outsideTouch = false;
                moved = false;
                // operationListener may be unset here, so it is checked before use.
                if ((operationListener != null) && (isInEdit())) {
                    operationListener.onMoveEnd(this);
                }
                // Parent interception is allowed again after every release, whatever the gesture
                // was.
                notifyParentIntercept(false);//允许父view拦截
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("ACTION_MOVE");
                // 双指缩放操作
                if (pinching&&isInEdit()) {
                    isOutsideTouch = false;
                    // The factor is computed against the spread at pointer-down, which is not
                    // updated during the pinch, so each move event multiplies in the factor for
                    // the current spread again. For a start spread of 200 and a current spread of
                    // 300, each move scales by 1.045.
                    float currentDistance = getPinchDistance(event);
                    float vScale = 1.0f;
                    if (!(currentDistance == 0 || currentDistance < minPinchDistance)) {
                        vScale = 1 + scaleStep * (currentDistance / pinchStartDistance - 1);
                    }
                    // The current scale is estimated as the horizontal distance between the
                    // bottom-left and bottom-right handle rects, times this step, over the
                    // unscaled width: a 400-pixel bitmap drawn 800 wide with vScale 1.045 gives
                    // 2.09. Growth stops at maxScale and shrinking at minScale, while the opposite
                    // direction stays allowed.
                    float scale = Math.abs(flipRect.left - moveRect.left)
                            * vScale / baseWidth;// 计算当前比例
                    if (!((scale <= minScale && vScale < 1) || (scale >= maxScale && vScale > 1))) {
                        lastDistance = distanceFromPivot(event);
                         matrix.postScale(vScale, vScale, pivot.x, pivot.y);
                    } else {
                         matrix.postScale(1, 1, pivot.x, pivot.y);
                    }
                    if (operationListener != null) {
                        operationListener.onTransform(this);
                    }
                    invalidate();
                } else if ((scaling && isInEdit()) || (rotating && isInEdit())) {
                    isOutsideTouch = false;
                    if (rotating) {
                        // Rotation doubles the finger's angular change measured around the
                        // top-left corner: moving the finger 10 degrees turns the sticker 20
                        // degrees about its centre pivot.
                        matrix.postRotate(2*(getAngle(event) - lastAngle), pivot.x, pivot.y);
                        lastAngle = getAngle(event);
                        if (operationListener != null) {
                            operationListener.onTransform(this);
                        }
                    } else {
                        float vScale = 1.0f;
                        // The step factor is the new finger-to-pivot distance over the previous
                        // one, while vScal estimates the absolute scale as that distance over the
                        // unscaled diagonal. With diagonal 500, a distance of 200 after 180 gives
                        // a factor of about 1.11 and an estimate of 0.4.
                        float scale1 = distanceFromPivot(event)
                                / lastDistance;// 计算当前比例
                        double vScal = distanceFromPivot(event) / diagonal;
                        LogUtils.debug("vScal:" + vScal);
                        // A step is applied unless it shrinks at or below minScale or grows at or
                        // above maxScale by the estimate; a rejected step scales by 1, and a
                        // finger that has left the widened move handle ends the scaling gesture.
                        if ((vScal > minScale || scale1 >= 1)
                                && ((vScal < maxScale || scale1 <= 1))) {
                            lastDistance = distanceFromPivot(event);
                            vScale = scale1;
                        } else {
                            if(!isNearMoveRect(event)) {
                                scaling = false;
                            }
                        }
                        // 由于 缩放不存在 旋转变化因此使用原来的pivot点
                        matrix.postScale(vScale, vScale, pivot.x, pivot.y);
                        if (operationListener != null) {
                            operationListener.onTransform(this);
                        }
                    }
                    invalidate();
                } else if (dragging && isInEdit()) {
                    LogUtils.debug("isInside");
                    float xDiff = event.getX(0);
                    float yDiff = event.getY(0);
                    // Any excursion beyond the slop from the last handled position cancels the tap
                    // candidate.
                    if (Math.abs(xDiff - lastX) > touchSlop || Math.abs(yDiff - lastY) > touchSlop) {
                        isOutsideTouch = false;
                        outsideTouch = false;
                    }
                    // moved latches true once the finger leaves the slop square and stays true
                    // until release. Until then lastX and lastY stay at the down point, so the
                    // first translation applies the whole offset at once and the sticker catches
                    // up with the finger.
                    if (!moved && (Math.abs(xDiff - lastX) < touchSlop)
                            && (Math.abs(yDiff - lastY) < touchSlop)) {
                        moved = false;
                    } else {
                        moved = true;
                    }
                    if ((!(moved && isInEdit()))) {
                        if(!canAutoFront&&moved){
                            matrix.postTranslate(xDiff - lastX,yDiff - lastY);
                            lastX = xDiff;
                            lastY = yDiff;
                            invalidate();
                            if (operationListener != null) {
                                operationListener.onTransform(this);
                            }
                        }
                    } else {
                        // Translates by the change since the last handled position and advances
                        // that position, so successive moves add up to the finger's path.
                        matrix.postTranslate(xDiff - lastX,yDiff - lastY);
                        lastX = xDiff;
                        lastY = yDiff;
                        invalidate();
                        if (operationListener != null) {
                            operationListener.onTransform(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Any handled event that is neither a tap candidate nor an outside touch reports
        // onTouchEnd in edit mode, including each move of a drag after the slop.
        if(!isOutsideTouch&&touch) {
            if ((operationListener != null) && isInEdit()) {
                operationListener.onTouchEnd(this);
            }
        }
        LogUtils.debug("onTouchEvent:handled:" + touch);
        return touch;
    }

    /**
     * 通知外部：拦截事件
     * @param isIntercept
     */
    private void notifyParentIntercept(boolean isIntercept) {
        // The listener gets this view as the source; nothing happens when no listener is set.
        if(operationListener!=null){
            operationListener.onIntercept(this,isIntercept);
        }
    }

    private float getPinchDistance(MotionEvent event) {
        // The spread is defined only for exactly two pointers; any other count gives 0, which the
        // pinch code treats as too small to start or scale.
        if (event.getPointerCount() != 2) {
            return 0;
        }

        return (float) Math.sqrt((event.getX(0) - event.getX(1))
                * (event.getX(0) - event.getX(1))
                + (event.getY(0) - event.getY(1))
                * (event.getY(0) - event.getY(1)));
    }

    /**
     * Holds the sticker's whole placement: drawing, hit-testing, gestures and the property export
     * all read this matrix, and getCurrentMatrix returns this same instance.
     */
    private Matrix matrix = new Matrix();

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a live bitmap, and the handle rects then keep their last
        // positions.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        // Corners are the bitmap's local corners mapped through the affine part of the matrix: x'
        // = m0·x + m1·y + m2 and y' = m3·x + m4·y + m5.
        float objLeftTopX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float objLeftTopY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float objRightTopX = left + matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0;
        float objRightTopY = top + matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0;
        float objLeftBottomX = left + matrixValues[0] * 0 + matrixValues[1] * (bitmap.getHeight());
        float objLeftBottomY = top + matrixValues[3]  * 0 + matrixValues[4] * (bitmap.getHeight());
        float objRightBottomX = left + (matrixValues[0] * (bitmap.getWidth()) + matrixValues[1] * (bitmap.getHeight()));
        float objRightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        canvas.save();
        canvas.drawBitmap(bitmap,matrix, null);

        // Each handle rect is centred on a corner: rotate at top-right, move at bottom-right,
        // close at top-left, and flip and crop both at bottom-left, with the flip rect taking the
        // rotate icon's size. The rects are rebuilt even when the border and icons are hidden.
        rotateRect.left = (int) (objRightTopX - rotateWidth / 2);
        rotateRect.right = (int) (objRightTopX + rotateWidth / 2);
        rotateRect.top = (int) (objRightTopY-rotateHeight / 2);
        rotateRect.bottom = (int) (objRightTopY + rotateHeight / 2);

        moveRect.left = (int) (objRightBottomX - moveWidth / 2);
        moveRect.right = (int) (objRightBottomX + moveWidth / 2);
        moveRect.top = (int) (objRightBottomY- moveHeight / 2);
        moveRect.bottom = (int) (objRightBottomY + moveHeight / 2);

        closeRect.left = (int) (objLeftTopX - closeWidth / 2);
        closeRect.right = (int) (objLeftTopX + closeWidth / 2);
        closeRect.top = (int) (objLeftTopY-closeHeight / 2);
        closeRect.bottom = (int) (objLeftTopY + closeHeight / 2);

        flipRect.left = (int) (objLeftBottomX - rotateWidth / 2);
        flipRect.right = (int) (objLeftBottomX + rotateWidth / 2);
        flipRect.top = (int) (objLeftBottomY-rotateHeight / 2);
        flipRect.bottom = (int) (objLeftBottomY + rotateHeight / 2);

        tailorRect.left = (int) (objLeftBottomX - tailorWidth / 2);
        tailorRect.right = (int) (objLeftBottomX + tailorWidth / 2);
        tailorRect.top = (int) (objLeftBottomY-tailorHeight / 2);
        tailorRect.bottom = (int) (objLeftBottomY + tailorHeight / 2);

        // Border and icons appear only in edit mode; the crop icon appears only for type 0, and no
        // flip icon is drawn here, though flipRect still feeds the pinch scale estimate.
        if (inEdit) {
            canvas.drawLine(objLeftTopX, objLeftTopY, objRightTopX, objRightTopY, borderPaint);
            canvas.drawLine(objRightTopX, objRightTopY, objRightBottomX, objRightBottomY, borderPaint);
            canvas.drawLine(objLeftBottomX, objLeftBottomY, objRightBottomX, objRightBottomY, borderPaint);
            canvas.drawLine(objLeftBottomX, objLeftBottomY, objLeftTopX, objLeftTopY, borderPaint);
            if(showEditIcon) {//显示操作图标
                canvas.drawBitmap(closeBitmap, null, closeRect, null);
                canvas.drawBitmap(moveBitmap, null, moveRect, null);
                canvas.drawBitmap(rotateBitmap, null, rotateRect, null);
                if(type == 0){//图片可剪切
                    canvas.drawBitmap(tailorBitmap, null, tailorRect, null);
                }
            }
        }
        canvas.restore();
    }

    public void refreshFilterImage() {
        // Runs on the calling thread: the kept original image is filtered, then brightness and
        // contrast are applied, and the result replaces the drawn bitmap; requestLayout re-runs
        // onMeasure.
        bitmap = BitmapUtils.applyBrightnessContrast(applyFilter(image), getBrightness(), getContrast());
        invalidate();
        requestLayout();
    }

    /**
     * Callbacks from gestures plus hooks that let the host supply scale and height values;
     * onTouchAction receives 98 for a down outside the sticker and 99 for a tap on it.
     */
    public interface OperationListener {
        void onTouchEnd(StickerView view);

        void onTouchAction(StickerView view, int pageTouchAction);

        void onTransform(StickerView view);

        void onCloseClick(StickerView view);

        void onMoveEnd(StickerView view);

        float getFixedScale();

        boolean isFixedHeight();

        int getContentHeight();

        float getStickerScale(String stickerId);

        void onFront(StickerView view);

        void onIntercept(View view,boolean isIntercept);
    }

    public float getBottomValue() {
        // Returns 100 when there is no live bitmap; otherwise the lowest on-screen point of the
        // mapped sticker, taken as the largest corner y and floored at 0.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return 100;
        }
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float topLeftY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float rightTopY = top + matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0;
        float leftBottomY = top + matrixValues[3]  * 0 + matrixValues[4] * (bitmap.getHeight());
        float rightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        float[] heightPoints = {topLeftY, rightTopY, rightBottomY, leftBottomY};
        float maxHeight = 0;
        for (float height : heightPoints) {
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        return maxHeight;

    }

    public int getCurrentCenterY() {
        // The centre height is the mean of the mapped top-left and bottom-right y, which holds at
        // any rotation; requires a bitmap.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float topLeftY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float rightTopY = top + matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0;
        float leftBottomY = top + matrixValues[3]  * 0 + matrixValues[4] * (bitmap.getHeight());
        float rightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        float MidHeight = (topLeftY + rightBottomY) / 2;
        LogUtils.debug("getCenterY:" + MidHeight);
        return (int) MidHeight;
    }

    public int getCurrentCenterX() {
        // Same diagonal midpoint as getCurrentCenterY, for x, truncated to an int.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float topLeftX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float topLeftY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float rightBottomX = left + (matrixValues[0] * (bitmap.getWidth()) + matrixValues[1] * (bitmap.getHeight()));
        float rightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        float MidWidth = (topLeftX + rightBottomX) / 2;
        LogUtils.debug("getCenterY:" + MidWidth);
        return (int) MidWidth;
    }

    public Matrix getCurrentMatrix() {
        // Returns the live matrix itself, so a caller that changes it moves the sticker.
        return matrix;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIconID() {
        return iconId;
    }

    public Bitmap getImage() {
        return image;
    }

    public long getImageID() {
        return imageId;
    }

    public int getInitHeight() {
        return initHeight;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public PointData getPointData(float intervalHeight, float printContentScale) {
        LogUtils.info("=======StickerView=====intervalHeight===" + intervalHeight + "=====printContentScale===" + printContentScale);
        int layoutWidth = layout.getWidth();
        int paddingLeft;
        int paddingTop;
        Drawable background;
        // Padding comes from a nine-patch background of the layout, with negative values clamped
        // to 0; any other background means no padding offset.
        if (layout != null && (background = layout.getBackground()) instanceof NinePatchDrawable) {
            NinePatchDrawable ninePatch = (NinePatchDrawable) background;
            ninePatch.getIntrinsicWidth();
            Rect padding = new Rect();
            ninePatch.getPadding(padding);
            paddingLeft = padding.left;
            if (paddingLeft <= 0) {
                paddingLeft = 0;
            }
            paddingTop = padding.top;
            if (paddingTop <= 0) {
                paddingTop = 0;
            }
        } else {
            paddingLeft = 0;
            paddingTop = 0;
        }
        PointData data = new PointData();
        float[] matrixValues = new float[9];
        Matrix printMatrix;
        // The identity case reuses the live matrix; otherwise a copy is shifted down by
        // intervalHeight and then scaled about the origin, so a point at y 200 with interval 100
        // and scale 0.5 lands at 150.
        if (printContentScale == 1.0f && intervalHeight == 0.0f) {
            printMatrix = matrix;
        } else {
            printMatrix = new Matrix(matrix);
            printMatrix.postTranslate(0, intervalHeight);
            printMatrix.postScale(printContentScale, printContentScale);
        }
        printMatrix.getValues(matrixValues);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Corner mapping as in onDraw, with the padding added after the print scale, so padding is
        // never scaled.
        data.ltX = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2] + paddingLeft;
        data.ltY = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5] + paddingTop;
        data.rtX = matrixValues[0] * width + matrixValues[1] * 0 + matrixValues[2] + paddingLeft;
        data.rtY = matrixValues[3] * width + matrixValues[4] * 0 + matrixValues[5] + paddingTop;
        data.lbX = matrixValues[0] * 0 + matrixValues[1] * height + matrixValues[2] + paddingLeft;
        data.lbY = 0 * matrixValues[3] + matrixValues[4] * height + matrixValues[5] + paddingTop;
        data.rbX = matrixValues[0] * width + matrixValues[1] * height + matrixValues[2] + paddingLeft;
        data.rbY = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5] + paddingTop;
        data.setCurrentWidth(layoutWidth);
        return data;
    }

    public void setBitmap(Bitmap bitmap) {
        // Clears any previous transform, then derives the diagonal, scale limits, icons and
        // baseWidth from the new bitmap; bindLayouts must have run because placement uses the
        // layout size.
        matrix.reset();
        this.bitmap = bitmap;
        updateDiagonal();
        loadIconsAndScale();
        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        baseWidth = bitmapWidth;
        // Type 4 is halved about the bitmap centre, which leaves the centre in place, so the
        // following translation centres the sticker in the layout for every type. For a 200×100
        // bitmap in a layout with inner width 1000 and height 600 the shift is (400, 250).
        if (type == 4) {
            matrix.postScale(0.5f, 0.5f, bitmapWidth / 2, bitmapHeight / 2);
        }
        matrix.postTranslate(getActualWidth()/2 - bitmapWidth / 2, layout.getHeight()/2 - bitmapHeight / 2);
        invalidate();
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        // Resizes the incoming bitmap to the current bitmap's size, so the footprint under the
        // existing matrix stays the same, and keeps a mutable copy as the new filter source.
        bitmap = Bitmap.createScaledBitmap(bitmap, this.bitmap.getWidth(), this.bitmap.getHeight(), true);
        this.image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.bitmap = bitmap;
        invalidate();
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setBorderLineColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderLineWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setFilterType(GPUImageUtils.FilterType filterType) {
        this.filterType = new FilterTypeModel(filterType);
    }

    public void setIconID(int iconId) {
        this.iconId = iconId;
    }

    public void setImage(Bitmap image) {
        // Keeps a mutable ARGB_8888 copy as the source that the filter methods read.
        this.image = image.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setImageID(long id) {
        this.imageId = id;
    }

    public void setImageResource(int resId) {
        // Decodes the resource at full size and places it as setBitmap does.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setBitmap(bitmap);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setMoveSideLimit(boolean moveSideLimit) {
        this.moveSideLimit = moveSideLimit;
    }

    public interface RefreshBitmapListener {
        void onStart();

        void onComplete();
    }

    public long getInserTime() {
        return insertTime;
    }

    public void setOnCropClickListener(OnCropClickListener listener) {
        cropListener = listener;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setRefreshBitmapListener(RefreshBitmapListener refreshBitmapListener) {
        this.refreshListener = refreshBitmapListener;
    }

    public int getResourceID() {
        return resourceId;
    }

    public void setResourceID(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }
    /**
     * Null means no filter was chosen; getFilterType then returns a new ORIGINAL model on each
     * call without storing it.
     */
    private FilterTypeModel filterType;
    public FilterTypeModel getFilterType() {
        if(filterType==null){
            return new FilterTypeModel(GPUImageUtils.FilterType.ORIGINAL);
        }
        return filterType;
    }

    public void setFilterType(FilterTypeModel filterType) {
        this.filterType = filterType;
    }

    public int getLastCenterY() {
        return lastCenterY;
    }

    public int getMatrixWidth() {
        // Horizontal distance between the mapped top-left and bottom-right corners, which equals
        // the drawn width only when the sticker is not rotated.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float topLeftX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float topLeftY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float rightBottomX = left + (matrixValues[0] * (bitmap.getWidth()) + matrixValues[1] * (bitmap.getHeight()));
        float rightBottomY = top + (matrixValues[3] * (bitmap.getWidth()) + matrixValues[4] * (bitmap.getHeight()));
        float MidWidth = Math.abs(topLeftX - rightBottomX);
        return (int) MidWidth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowEditIcon(boolean showEditIcon) {
        this.showEditIcon = showEditIcon;
    }

    public void setStickerProperty(StickerPropertyModel property) {
        // Reverses fillStickerProperty: the stored width fraction and aspect ratio resize the
        // current bitmap, then rotation, scale and centre are applied. Requires a bitmap already
        // set and bound layouts.
        matrix.reset();
        int pictureWidth;
        int pictureHeight;
        if (android) {
            pictureWidth = (int) (property.getWidth() * getActualWidth());
            // getHeight holds the width-to-height ratio, so dividing the width by it gives the
            // height: a 0.4 fraction of 1000 with ratio 2 gives 400×200.
            pictureHeight = (int) (pictureWidth / property.getHeight());
        } else {
            LogUtils.debug("ios: " + property.toString());
            int width = (int) (property.getWidth() * getActualWidth() * 0.8);
            int height = (int) (width / property.getHeight());
            pictureWidth = width;
            pictureHeight = height;
            LogUtils.debug("ios:width: " + pictureWidth + "height: " + pictureHeight);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, pictureWidth, pictureHeight, true);
        this.image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float rotate = property.getScaling();
        float rotateDegrees = (float) Math.toDegrees(property.getDegree());
        // Rotates about the bitmap centre by the stored radians in degrees, then scales about the
        // origin by the stored scaling factor.
        matrix.postRotate(rotateDegrees, width >> 1, height >> 1);
        matrix.postScale(rotate, rotate);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        float objLeftTopX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float objLeftTopY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        // Despite the name this maps the bottom-right corner, so the midpoint with the top-left
        // corner is the sticker centre.
        float objRightTopX = left + (matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight());
        float objRightTopY = top + (matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight());
        LogUtils.debug("model.getCenterX():" + property.getCenterX());
        LogUtils.debug("model.getCenterY():" + property.getCenterY());
        float nowCenterX = (objLeftTopX + objRightTopX) / 2.0f;
        LogUtils.debug("nowX:" + nowCenterX);
        float nowCenterY = (objLeftTopY + objRightTopY) / 2.0f;
        LogUtils.debug("nowY:" + nowCenterY);

        // Target centre: x is the stored fraction of the content width and y is recovered from the
        // stored x/y ratio, so centerX 0.5 on a 1000-wide layout with centerY 2 gives (500, 250).
        float justX = property.getCenterX() * getActualWidth();
        float justY = justX / property.getCenterY();

        matrix.postTranslate(justX - nowCenterX, justY - nowCenterY);
        invalidate();
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    public float getInitScale() {
        // Reruns computeScale on the unscaled width recorded by the last setBitmap variant.
        return computeScale((int) baseWidth);
    }

    public StickerPropertyModel fillStickerProperty(StickerPropertyModel property) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float left = matrixValues[2];
        float top = matrixValues[5] ;
        Log.d("StickerView", "tx : " + left + " ty : " + top);
        // The scale is the length of the matrix's first column, which rotation leaves unchanged:
        // m0 = s·cosθ and m3 = s·sinθ give s.
        float scaleX = matrixValues[0];
        float skewY =  matrixValues[3] ;
        float rScale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        Log.d("StickerView", "rScale : " + rScale);
        property.setScaling(rScale);
        // For a rotation θ, atan2(m1, m0) is −θ; it is rounded to whole degrees and negated, so
        // the saved degree is θ in radians, which setStickerProperty turns back into the same
        // rotation.
        float rSkewX = Math.round(Math.atan2(matrixValues[1], matrixValues[0]) * (180 / Math.PI));
        Log.d("StickerView", "rAngle : " + rSkewX);
        property.setDegree(-((float) Math.toRadians(rSkewX)));
        float objLeftTopX = left + matrixValues[0] * 0 + matrixValues[1] * 0;
        float objLeftTopY = top + matrixValues[3]  * 0 + matrixValues[4]* 0;
        float objRightBottomX = left + (matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight());
        float objRightBottomY = top + (matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight());
        // The centre is stored as a fraction of the content width for x and as the centre's x/y
        // ratio for y, the pair setStickerProperty reads back.
        float nowNewX = (objLeftTopX + objRightBottomX) / 2.0f;
        property.setCenterX(nowNewX / getActualWidth());
        float nowNewY = (objLeftTopY + objRightBottomY) / 2.0f;
        property.setCenterY(nowNewX / nowNewY);
        LogUtils.debug("mBitmap.getWidth():" + bitmap.getWidth());
        LogUtils.debug("mLayoutContent.getWidth():" + getActualWidth());
        // Width is stored as the unscaled bitmap width over the content width and height as the
        // bitmap's width-to-height ratio; the matrix scale is kept apart in scaling.
        property.setWidth((float) bitmap.getWidth() / (float) getActualWidth());
        property.setHeight((float) bitmap.getWidth() / (float) bitmap.getHeight());
        property.setImage(getStickerId());
        return property;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }


    /**
     * 设置矩阵变化
     * @param bitmap 外部传图
     * @param topPadding Y轴偏移：为顶部的高度
     */
    public void setBitmapWithOffset(Bitmap bitmap,float topPadding) {
        // Like setBitmap, but scaled by computeScale and placed with its top edge at topPadding
        // instead of centred vertically.
        matrix.reset();
        this.bitmap = bitmap;
        updateDiagonal();
        loadIconsAndScale();
        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        baseWidth = bitmapWidth;
        float scale = computeScale(bitmapWidth);
        // After scaling about the centre the top edge sits at h/2 − h·s/2; adding h·s/2 +
        // topPadding − h/2 moves it to topPadding. With h 400, s 0.5 and topPadding 30 the top
        // ends at 30 and initHeight is 200.
        matrix.postScale(scale, scale, bitmapWidth / 2, bitmapHeight / 2);
        Log.e("StickerView", "dy: " + topPadding);
        matrix.postTranslate((layout.getMeasuredWidth()-layout.getPaddingLeft()-layout.getPaddingRight())/2 - bitmapWidth / 2,
                ((bitmapHeight * scale) / 2f) + topPadding - bitmapHeight / 2);
        initHeight = (int) ((bitmapHeight * scale));//初始高度
        invalidate();
    }

    public void setCanAutoFront(boolean canAutoFront) {
        this.canAutoFront = canAutoFront;
    }

    public void setBitmapWithScale(Bitmap bitmap,float topPadding,float scale) {
        // Fixed scale limits replace the size-based ones, and the handle icons and their sizes are
        // not loaded here, so they keep whatever an earlier loadIconsAndScale call left.
        matrix.reset();
        this.bitmap = bitmap;
        updateDiagonal();
        maxScale = 0.92f;
        minScale = 0.3f;
        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        baseWidth = bitmapWidth;
        // An initial scale outside the open range (0, 1) falls back to 0.9; placement then follows
        // setBitmapWithOffset.
        if (scale <= 0||scale>=1){
            scale=0.9f;
        }
        matrix.postScale(scale, scale, bitmapWidth / 2, bitmapHeight / 2);
        Log.e("StickerView", "dy: " + topPadding);
        matrix.postTranslate((layout.getMeasuredWidth()-layout.getPaddingLeft()-layout.getPaddingRight())/2 - bitmapWidth / 2,
                ((bitmapHeight * scale) / 2f)+ topPadding - bitmapHeight / 2);
        initHeight = (int) ((bitmapHeight * scale));//初始高度
        invalidate();
    }

    public void bindLayouts(RelativeLayout contentLayout, ScrollView scrollView) {
        layout = contentLayout;
        this.scrollView = scrollView;
        // The context must be an Activity for the status bar lookup; maxHeight is the screen
        // height less 85 dp and the status bar.
        maxHeight = screenHeight - DensityUtils.dpToPx(context, 85) - DensityUtils.getStatusBarHeight((Activity) context);
    }

    public Bitmap applyFilter(Bitmap bitmap) {
        FilterTypeModel type = getFilterType();
        // Newer filter types go through ImageFilterHelper by their int id, older ones through
        // GPUImage with the view's context.
        if (type.isNewFilter()) {
            return ImageFilterHelper.applyFilter(bitmap, type.getFilterTypeIntValue());
        } else {
            return GPUImageUtils.applyFilter(context, bitmap, type.getFilterType());
        }
    }

    public void applyFilterAsync() {
        // The filtering flag drops calls made while a run is in progress; it is cleared when that
        // run finishes.
        if (filtering) {
            return;
        }
        filtering = true;
        if (refreshListener != null) {
            refreshListener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ((image != null) && !image.isRecycled()) {
                    Bitmap filtered = applyFilter(image);
                    // Filtering and brightness/contrast run on a worker thread and the result
                    // replaces bitmap from that thread; only the flag reset, redraw, relayout and
                    // onComplete are posted to the UI thread.
                    bitmap = BitmapUtils.applyBrightnessContrast(filtered, getBrightness(), getContrast());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            filtering = false;
                            invalidate();
                            requestLayout();
                            if (refreshListener != null) {
                                refreshListener.onComplete();
                            }
                        }
                    });
                } else {
                    // Without a live image, onComplete runs on the worker thread and the flag
                    // clears there.
                    if (refreshListener != null) {
                        refreshListener.onComplete();
                    }
                    filtering = false;
                }
            }
        }).start();
    }
}
