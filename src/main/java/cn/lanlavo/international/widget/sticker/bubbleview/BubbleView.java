/*
 * Draws one sticker bitmap, optionally with wrapped text, through a single transform matrix, and
 * lets the user drag, resize and rotate it with corner handles or a two-finger pinch. Every
 * geometric query (handle rectangles, hit testing, pivots, bottom edge, saved center) applies that
 * matrix to the bitmap corners (0,0), (w,0), (0,h) and (w,h). onDraw refreshes the handle
 * rectangles that onTouchEvent hit-tests, so touches use the positions from the last frame.
 * Gestures and taps are reported through OperationListener, and fillModel and setBubbleProperty
 * convert the matrix to and from a BubblePropertyModel.
 */
package cn.lanlavo.international.widget.sticker.bubbleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.widget.SelectButton;

import androidx.core.content.ContextCompat;

import app.util.DensityUtils;

/**
 * Text bubble sticker that can be moved, scaled and rotated.
 */
public class BubbleView extends View {
    private final float maxScaleRatio = 20;
    /**
     * Damping for pinch growth: the relative change in finger spacing is multiplied by this before
     * it becomes a scale factor.
     */
    private final float scaleFactor = 0.09f;
    /**
     * True while the bottom-right scale handle drives the gesture; cleared by a second pointer, by
     * touch up, or when a size limit is hit outside the handle.
     */
    private boolean isScalingTouch = false;
    /**
     * Pivot for scaling and rotation, set on ACTION_DOWN or ACTION_POINTER_DOWN and held for the
     * rest of the gesture.
     */
    private PointF startPoint = new PointF();
    /**
     * Midpoint of the bottom edge captured on ACTION_DOWN; type 1 width changes measure the
     * finger's distance from it.
     */
    private PointF midBottomPoint = new PointF();
    private boolean isRotating = false;
    /**
     * Angle in degrees of the finger around the top-left corner at the previous event; rotation
     * applies only the change since then.
     */
    private float rotationStartAngle;
    /**
     * Maps content bitmap coordinates to view coordinates; drawing, handle placement, hit tests
     * and the saved model all derive from it.
     */
    private Matrix transformMatrix = new Matrix();
    private boolean isInEditMode = true;
    /**
     * Lower scale limit, relative to baseWidth for pinches and to radius for the scale handle;
     * loadIconBitmaps replaces this default.
     */
    private float minScaleRatio = 0.5f;
    /**
     * Upper scale limit with the same references as minScaleRatio; loadIconBitmaps derives it from
     * the screen width.
     */
    private float maxScaleLimit = 1.5f;
    /**
     * Bitmap width when it was last placed; pinch limits compare the current on-screen width
     * against it.
     */
    private float baseWidth = 0.0f;
    /**
     * Half the diagonal of the untransformed bitmap, the reference distance for the scale-handle
     * limits.
     */
    private double radius;
    private Paint borderPaint;
    /**
     * Handle hit areas in view coordinates, rebuilt on every onDraw from the transformed corners:
     * close at top-left, rotate at top-right, scale at bottom-right and flipRect at bottom-left.
     */
    private Rect closeRect;
    private Rect scaleRect;
    private Rect rotateRect;
    private Rect flipRect;
    private int closeWidth;
    private int closeHeight;
    private int scaleWidth;
    private int scaleHeight;
    private int rotateWidth;
    private int rotateHeight;
    private int flipWidth;
    private int flipHeight;
    private String text = "";
    private float defaultTextSize = 16;
    /**
     * Unchanging background of the content; for types 1 and 2 onDraw copies it into contentBitmap
     * before drawing text, so text from an earlier frame never accumulates.
     */
    private Bitmap sourceBitmap;
    private Bitmap closeBitmap;
    private Bitmap scaleBitmap;
    /**
     * The bitmap actually drawn through transformMatrix; contentCanvas draws into it, and both are
     * recreated together whenever the bitmap is replaced.
     */
    private Bitmap contentBitmap;
    private Canvas contentCanvas;
    private Bitmap flipBitmap;
    private Bitmap rotateBitmap;
    private OperationListener operationListener;
    private int screenWidth;
    private int screenHeight;

    private TextPaint textPaint;
    private DisplayMetrics displayMetrics;
    private boolean isScaling;
    /**
     * Finger spacing at ACTION_POINTER_DOWN; it stays fixed for the whole pinch.
     */
    private float startDistance;
    private float lastMidBottomLength;
    private float lastDistance;
    boolean isVisibleFlag = true;
    private boolean isTouchingButton;
    private boolean isDragging;
    /**
     * Movement threshold in pixels: a move beyond it on either axis turns a tap into a drag.
     */
    private int touchSlop;
    /**
     * Alignment code read by onDraw: 0 normal, 1 center, 2 opposite; any other value keeps the
     * previous alignment.
     */
    private int gravity = 1;
    private String fontName = "";
    private final int bubbleId;
    /**
     * Types 1 and 2 draw text into the bitmap; type 1 also sizes its bitmap to the text and
     * changes only its width from the scale handle; type 3 draws the placeholder caption under the
     * bottom edge and reports a lower bottom.
     */
    private int bubbleType;
    private ScrollView parentScrollView;
    private RelativeLayout parentLayout;
    /**
     * When true, a qualifying tap brings this view to the front of its parent and notifies the
     * listener.
     */
    private boolean canAutoFront = true;
    /**
     * Chooses how setBubbleProperty sizes a restored bubble: the other style uses 70% of the
     * stored width fraction.
     */
    private boolean isAndroidStyle = true;
    private String year;//年
    private String day;//日
    private String month;//月
    private String hour;//时
    private String minute;//分
    private TextPaint captionPaint;
    /**
     * Caption width at its initial 14sp size, measured once in initPaints; onDraw compares the
     * bottom edge length against it.
     */
    private float captionWidth;
    private String placeholderText = getContext().getString(R.string.double_click_modify_date);
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Extra line spacing in pixels is lineSpacingMulti times lineSpacingUnit; for example 0.3
     * times 10dp adds 3dp per line.
     */
    private float lineSpacingMulti = 0f;
    /**
     * Text inset in pixels; it narrows the layout width and shifts the text right by half its
     * value.
     */
    private int indentation = 0;
    private int indentationStep;
    private SelectButton boldButton;
    private boolean isBoldEnabled;
    private SelectButton italicButton;
    private boolean isItalicEnabled;
    private SelectButton underlineButton;
    private boolean isUnderlineEnabled;
    /**
     * Time of the last tap reported as a single click; another tap within doubleClickInterval ms
     * counts as a double click.
     */
    private long lastClickTime;
    private final long doubleClickInterval = 400;
    private int lineSpacingUnit;
    /**
     * Set when the down lands on the body or outside the bubble; cleared by any transform, by a
     * second finger or by moving past touchSlop.
     */
    private boolean isTapCandidate = false;
    private float lastX;
    private boolean isMoving;
    private float lastY;
    /**
     * Floor for the measured height when the parent's height is MATCH_PARENT: screen height minus
     * 85dp and the status bar.
     */
    private int minHeight;
    /**
     * True only after a down on the body or a handle; a down outside clears it, and a move past
     * touchSlop or a second finger also clears it.
     */
    private boolean isClickCandidate = true;

    /**
     * Inflation constructor: bubble id 0 and black text, with no parent layout, scroll view or
     * type, which only the last constructor supplies.
     */
    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultText = getContext().getString(R.string.double_click_edit);
        // defaultText and textColor must be assigned before initPaints, which reads both for the
        // text paint and the initial text.
        this.textColor = 0xFF000000;
        this.bubbleId = 0;
        initPaints(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defaultText = getContext().getString(R.string.double_click_edit);
        this.textColor = 0xFF000000;
        this.bubbleId = 0;
        initPaints(context);
    }

    /**
     * Programmatic constructor that places the bubble in a known RelativeLayout; the scroll view
     * is told not to intercept while this bubble is manipulated in edit mode.
     */
    public BubbleView(Context context, int textColor, int bubbleId, int bubbleType, RelativeLayout parentLayout,
                      ScrollView scrollView) {
        super(context);
        this.context = context;
        this.bubbleType = bubbleType;
        this.defaultText = getContext().getString(R.string.double_click_edit);
        this.textColor = textColor;
        this.bubbleId = bubbleId;
        this.parentLayout = parentLayout;
        this.parentScrollView = scrollView;
        initPaints(context);
    }

    /**
     * 事件监听接口
     */
    public interface OperationListener {
        /**
         * Height that onMeasure uses, unless isMeasureSkipped returns true.
         */
        int getMeasureHeight();

        boolean isMeasureSkipped();

        /**
         * Reports whether the enclosing scroll view was just told to stop intercepting touches.
         */
        void onInterceptChanged(View view, boolean isIntercept);

        /**
         * Fired after each matrix or bitmap change during a gesture.
         */
        void onTransformChanged(BubbleView bubbleView);

        /**
         * Fired at the end of a gesture while in edit mode.
         */
        void onTouchUp(BubbleView bubbleView);

        /**
         * A second qualifying tap within 400 ms, reported only in edit mode.
         */
        void onDoubleClick(BubbleView bubbleView);

        /**
         * Fired by a down inside the close handle in edit mode; removing the view is left to the
         * listener.
         */
        void onDelete(BubbleView bubbleView);

        void onBringToFront(BubbleView bubbleView);

        /**
         * Flag 98 comes from a down that started no click candidate in edit mode; flag 99 comes
         * from a single tap on the bubble.
         */
        void onClick(BubbleView bubbleView, int flag);

        /**
         * Fired after any handled event in edit mode that is not a tap candidate, such as drag
         * moves and resize steps.
         */
        void onEditTouch(BubbleView bubbleView);

    }

    /**
     * Creates paints and handle rectangles and derives pixel sizes from the display; context must
     * be an Activity because the status bar height is read through that cast.
     */
    private void initPaints(Context context) {
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();
        closeRect = new Rect();
        scaleRect = new Rect();
        flipRect = new Rect();
        rotateRect = new Rect();
        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(context, R.color.pink));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        textPaint = new TextPaint();
        // 16sp converted to pixels for this display.
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, defaultTextSize, displayMetrics));//显示字体元素时指定的大小
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        isVisibleFlag = true;
        // Bubbles start with the double-tap hint; getText reports it as empty.
        this.text = defaultText;
        minHeight = displayMetrics.heightPixels - DensityUtils.dpToPxInt(context, 85) - DensityUtils.getStatusBarHeight((Activity) context);
        // The caption paint copies borderPaint's settings, then takes its own size, grey color and
        // fill style for text.
        captionPaint = new TextPaint(borderPaint);
        captionPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f, displayMetrics));
        captionPaint.setColor(0xFF888888);
        captionWidth = captionPaint.measureText(placeholderText);
        captionPaint.setStyle(Paint.Style.FILL);
        touchSlop = DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen));
        lineSpacingUnit = DensityUtils.dpToPx(getContext(), 10f);
        indentationStep = DensityUtils.dpToPx(getContext(), 5f);
        // Default line spacing multiplier of 0.3.
        setLineSpacing(0.3f);
    }

    /**
     * Distance between the two pointers, or 0 unless exactly two are down; callers treat values
     * under 20 px as no pinch.
     */
    private float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
        return 0;
    }

    public void setAndroid(boolean android) {
        isAndroidStyle = android;
    }

    private void notifyInterceptTouch(boolean intercept) {
        if (operationListener != null) {
            operationListener.onInterceptChanged(this, intercept);
        }
    }

    /**
     * Distance from the first pointer to startPoint, the current pivot.
     */
    private float getDistanceToCenter(MotionEvent event) {
        return (float) Math.hypot(
                event.getX(0) - startPoint.x,
                event.getY(0) - startPoint.y
        );
    }

    private float getDistanceToMidBottom(MotionEvent event) {
        return (float) Math.hypot(
                event.getX(0) - midBottomPoint.x,
                event.getY(0) - midBottomPoint.y
        );
    }

    /**
     * Captures the current transform into the model: the scale is the length of the first matrix
     * column, the degree is the rotation in radians rounded to whole degrees, and the center is
     * encoded so that setBubbleProperty can invert it.
     */
    public BubblePropertyModel fillModel(BubblePropertyModel model) {
        float[] values = new float[9];
        transformMatrix.getValues(values);

        float scaleX = values[Matrix.MSCALE_X];
        float skewY = values[Matrix.MSKEW_Y];
        // For rotation θ with uniform scale s, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so the
        // root gives s, for example 1.5.
        float rScale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        Log.d("BubbleTextView", "rScale : " + rScale);
        model.setScaling(rScale);

        // MSKEW_X is -s·sinθ, so atan2 yields -θ; negating after rounding stores +θ, for example a
        // 30° turn gives about 0.5236 rad.
        double rAngle_org = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
        float rAngle = Math.round(rAngle_org * (180 / Math.PI));
        Log.d("BubbleTextView", "rAngle : " + rAngle);
        model.setDegree(-(float) Math.toRadians(rAngle));


        // Midpoint of the close and scale handle centers, roughly the bubble center in pixels; the
        // int sum is halved with truncation.
        float midX_org = (closeRect.centerX() + scaleRect.centerX()) / 2;
        float midY_org = (closeRect.centerY() + scaleRect.centerY()) / 2;

        float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        float x3 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y3 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        // The center is the midpoint of the transformed top-left and bottom-right corners.
        float centerX = (x0 + x3) / 2;
        // CenterX is a fraction of the usable parent width, and CenterY holds centerX divided by
        // the center's y, so setBubbleProperty recovers y as CenterX·width / CenterY. Example: a
        // center at (300, 600) in a 600 px parent stores 0.5 and 0.5, which restores y as 0.5·600
        // / 0.5 = 600.
        model.setCenterX(centerX / getActualWidth());
        model.setCenterY(centerX / ((y0 + y3) / 2));

        Log.d("BubbleTextView", "midX : " + midX_org + " midY : " + midY_org);

        model.setBubbleId(bubbleId);
        Log.d("BubbleTextView", " x " + midX_org / screenWidth + " y " + midY_org / screenWidth);
        // Both location values are divided by the screen width.
        model.setxLocation(midX_org / screenWidth);
        model.setyLocation(midY_org / screenWidth);
        model.setText(text);

        // Width is a fraction of the usable parent width, and height holds width over height (the
        // aspect ratio), which setBubbleProperty divides back out; a 300×150 bitmap stores 2.0.
        model.setWidth((float) contentBitmap.getWidth() / getActualWidth());
        model.setHeight((float) contentBitmap.getWidth() / contentBitmap.getHeight());
        return model;
    }

    /**
     * Parent width minus its horizontal padding; parentLayout must be set and laid out.
     */
    protected int getActualWidth() {
        return parentLayout.getWidth() - parentLayout.getPaddingLeft() - parentLayout.getPaddingRight();
    }

    /**
     * Lowest on-screen y of the transformed bitmap: values 3, 4 and 5 form the matrix's y row,
     * applied to each corner. The maximum starts at 0, so a bubble entirely above the top returns
     * 0; type 3 adds 30dp for the caption drawn below the edge.
     */
    public float getBottomValue() {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        int width = contentBitmap.getWidth();
        int height = contentBitmap.getHeight();
        float x1 = values[3] * 0 + values[4] * 0 + values[5];
        float x1_width = values[3] * width + values[4] * 0 + values[5];
        float x1_height = values[3] * 0 + values[4] * height + values[5];
        float x1_width_height = values[3] * width + values[4] * height + values[5];

        float maxY = 0;
        float[] ys = {x1, x1_width, x1_height, x1_width_height};
        for (float y : ys) {
            if (y > maxY) {
                maxY = y;
            }
        }
        if (bubbleType == 3) {
            maxY += TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics);
        }
        return maxY;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public String getDay() {
        return day;
    }

    public String getFontName() {
        return fontName;
    }

    public int getGravity() {
        return gravity;
    }

    public String getHour() {
        return hour;
    }

    /**
     * Stored in pixels and reported in dp, the unit setIndentation takes.
     */
    public int getIndentation() {
        return DensityUtils.pxToDp(getContext(), indentation);
    }

    public float getLineSpacingMulti() {
        return lineSpacingMulti;
    }

    public String getMinute() {
        return minute;
    }

    public String getMonth() {
        return month;
    }

    /**
     * The hint counts as empty, so callers never receive it as user text.
     */
    public String getText() {
        if (text.equals(defaultText)) {
            return "";
        }
        return text;
    }

    /**
     * Percent of the parent width for type 1 and of the bitmap width otherwise; a 30 px font in a
     * 600 px bitmap gives 5.
     */
    public float getTextSize() {
        return bubbleType == 1 ? ((textPaint.getTextSize() * 100f) / parentLayout.getWidth()) : ((textPaint.getTextSize() * 100f) / contentBitmap.getWidth());
    }

    /**
     * The same ratio as a fraction, the inverse of setTextSizePer: 30 px over 600 px gives 0.05.
     */
    public float getTextSizePer() {
        float w = bubbleType == 1 ? parentLayout.getWidth() : contentBitmap.getWidth();
        float textSize = textPaint.getTextSize();
        return textSize / w;
    }

    public String getTrueText() {
        return text;
    }

    public String getYear() {
        return year;
    }

    public boolean isBold() {
        return isBoldEnabled;
    }

    public boolean isInEdit() {
        return isInEditMode;
    }

    public boolean isItalic() {
        return isItalicEnabled;
    }

    public boolean isUnderline() {
        return isUnderlineEnabled;
    }

    /**
     * Steps left by 5dp and stops at zero.
     */
    public void decreaseIndentation() {
        indentation = indentation - indentationStep;
        if (indentation < 0) {
            indentation = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        if (contentBitmap == null) {
            return;
        }
        // Text bubbles rebuild contentBitmap from sourceBitmap each frame, so old text is wiped
        // before the current text, alignment and styles are laid out again.
        if (bubbleType == 1 || bubbleType == 2) {
            contentBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            contentCanvas.setBitmap(contentBitmap);
            contentCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            textPaint.setTextAlign(Paint.Align.LEFT);
            switch (gravity) {
                case 0: {
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                }
                case 1: {
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                }
                case 2: {
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                }
            }
            // The wrap width leaves a tenth of the bitmap for margins plus the indentation: a 300
            // px bitmap with 15 px indentation gives 300 - 30 - 15 = 255 px.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, contentBitmap.getWidth()
                    - contentBitmap.getWidth() / 10 - indentation, alignment, 1f, lineSpacingMulti * lineSpacingUnit, true);
            if (bubbleType == 1) {
                LogUtils.debug("staticLayout.getHeight():" + staticLayout.getHeight());
                contentCanvas.setBitmap(contentBitmap);
                contentCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                contentCanvas.save();
                // Centers the text block, shifted right by half the indentation: (300 - 255 + 15)
                // / 2 = 30 px from the left; vertically it sits in the middle of the spare height.
                contentCanvas.translate((contentBitmap.getWidth() - staticLayout.getWidth() + indentation) / 2,
                        (contentBitmap.getHeight() - staticLayout.getHeight()) / 2);
                staticLayout.draw(contentCanvas);
                contentCanvas.restore();
            } else {
                // Both branches draw the text the same way, 4dp above center.
                if (text.equals(defaultText)) {
                    contentCanvas.save();
                    contentCanvas.translate((contentBitmap.getWidth() - staticLayout.getWidth() + indentation) / 2,
                            (contentBitmap.getHeight() - staticLayout.getHeight()) / 2 - DensityUtils.dpToPx(context, 4f));
                    staticLayout.draw(contentCanvas);
                    contentCanvas.restore();
                } else {
                    contentCanvas.save();
                    contentCanvas.translate((contentBitmap.getWidth() - staticLayout.getWidth() + indentation) / 2,
                            (contentBitmap.getHeight() - staticLayout.getHeight()) / 2 - DensityUtils.dpToPx(context, 4f));
                    staticLayout.draw(contentCanvas);
                    contentCanvas.restore();
                }
            }
        }

        // The transformed corners: _1 top-left, _w top-right, _h bottom-left, _r bottom-right.
        float[] values = new float[9];
        transformMatrix.getValues(values);

        float x_1 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y_1 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        float x_w = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y_w = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        float x_h = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y_h = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        float x_r = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y_r = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(contentBitmap, transformMatrix, null);

        // Each handle rectangle is centered on its corner and sized by its icon; onTouchEvent
        // tests these areas on the next down.
        rotateRect.left = (int) (x_w - rotateWidth / 2);
        rotateRect.right = (int) (x_w + rotateWidth / 2);
        rotateRect.top = (int) (y_w - rotateHeight / 2);
        rotateRect.bottom = (int) (y_w + rotateHeight / 2);

        scaleRect.left = (int) (x_r - scaleWidth / 2);
        scaleRect.right = (int) (x_r + scaleWidth / 2);
        scaleRect.top = (int) (y_r - scaleHeight / 2);
        scaleRect.bottom = (int) (y_r + scaleHeight / 2);

        closeRect.left = (int) (x_1 - closeWidth / 2);
        closeRect.right = (int) (x_1 + closeWidth / 2);
        closeRect.top = (int) (y_1 - closeHeight / 2);
        closeRect.bottom = (int) (y_1 + closeHeight / 2);

        // flipRect takes the rotate icon's size.
        flipRect.left = (int) (x_h - rotateWidth / 2);
        flipRect.right = (int) (x_h + rotateWidth / 2);
        flipRect.top = (int) (y_h - rotateHeight / 2);
        flipRect.bottom = (int) (y_h + rotateHeight / 2);

        // Outline and icons are drawn only in edit mode, but the rectangles above are updated in
        // both modes.
        if (isInEditMode) {
            canvas.drawLine(x_1, y_1, x_w, y_w, borderPaint);
            canvas.drawLine(x_w, y_w, x_r, y_r, borderPaint);
            canvas.drawLine(x_h, y_h, x_r, y_r, borderPaint);
            canvas.drawLine(x_h, y_h, x_1, y_1, borderPaint);
            canvas.drawBitmap(closeBitmap, null, closeRect, null);
            canvas.drawBitmap(scaleBitmap, null, scaleRect, null);
            canvas.drawBitmap(rotateBitmap, null, rotateRect, null);
            // Type 3 writes the placeholder caption along the bottom edge, 25dp below it.
            if (bubbleType == 3) {
                Path path = new Path();
                path.moveTo(x_h, y_h);
                path.lineTo(x_r, y_r);
                // textWidth is measured before each size change, so each loop stops one 3 px step
                // after the measured width crosses the target.
                float textWidth = captionPaint.measureText(placeholderText);
                float linelength = (float) Math.sqrt(Math.abs(x_h - x_r) * Math.abs(x_h - x_r) + Math.abs(y_h - y_r) * Math.abs(y_h - y_r));
                // On an edge shorter than the 14sp caption, the size shrinks in 3 px steps while
                // the text is wider than the edge minus 50 px (stopping at 3 px), then grows while
                // narrower, so the caption roughly fills the edge less 50 px.
                if (linelength < captionWidth) {
                    while (textWidth > linelength - 50 && captionPaint.getTextSize() > 3) {
                        textWidth = captionPaint.measureText(placeholderText);
                        captionPaint.setTextSize(captionPaint.getTextSize() - 3);
                    }
                    while (linelength - 50 > textWidth) {
                        textWidth = captionPaint.measureText(placeholderText);
                        captionPaint.setTextSize(captionPaint.getTextSize() + 3);
                    }
                    canvas.drawTextOnPath(placeholderText, path, (linelength - 25 - textWidth) / 2, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics), captionPaint);
                } else {
                    // A long enough edge resets the caption to 14sp and centers it; textWidth here
                    // is the width at the size the paint had before this reset.
                    captionPaint.setTextSize(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 14f, displayMetrics));
                    canvas.drawTextOnPath(placeholderText, path, (linelength - textWidth) / 2, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics), captionPaint);
                }
            }
        }
        canvas.restore();
        LogUtils.debug("draw,nowX:" + ((x_1 + x_r) / 2));
        LogUtils.debug("draw,nowY:" + ((y_1 + y_r) / 2));
    }

    /**
     * The view spans the parent's width and the height the listener asks for; with no listener, or
     * when it skips, the default measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (operationListener == null) {
            return;
        }
        if (operationListener.isMeasureSkipped()) {
            return;
        }
        int widthSize;
        int heightSize;
        widthSize = parentLayout.getMeasuredWidth();
        heightSize = operationListener.getMeasureHeight();
        // For a MATCH_PARENT parent the height is raised to at least minHeight.
        if (parentLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (heightSize < minHeight) {
                heightSize = minHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The down event picks one mode by hit test, and later events act on that mode; returning
     * false on the down leaves the rest of the gesture to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        boolean handled = true;
        // Pick which handle or area the first pointer went down on
        if (action == MotionEvent.ACTION_DOWN) {
            isTapCandidate = false;
            boolean inBubble = isTouchingButton = false;

            // Check if touch is inside close button
            if (isInsideRect(event, closeRect)) {
                inBubble = true;
                if (operationListener != null && isInEdit()) {
                    operationListener.onDelete(this);
                }
                isTouchingButton = false;
            }
            // Check if touch is inside scale (resize) button area
            else if (isInsideExpandedRect(event)) {
                // Bottom midpoint and distance feed type 1 width changes; the angle and pivot feed
                // uniform scaling.
                computeMidBottom(midBottomPoint);
                lastMidBottomLength = getDistanceToMidBottom(event);
                LogUtils.debug("lastMidBottomLength,isInResize: " + lastMidBottomLength);
                isClickCandidate = true;
                isScalingTouch = true;
                rotationStartAngle = getRotationAngle(event);
                // The pivot is halfway between the top-left corner and the finger; with the finger
                // on the bottom-right handle this is about the bubble center.
                computeCenter(event);
                lastDistance = getDistanceToCenter(event);
                isTouchingButton = false;
                inBubble = true;
                if (parentScrollView != null && isInEdit()) {
                    // Keeps the scroll view from taking the gesture while resizing in edit mode.
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                    LogUtils.debug("拦截了:true");
                    notifyInterceptTouch(true);
                }
                isTapCandidate = false;
            }
            // Check if touch is inside rotate button area
            else if (isInsideRect(event, rotateRect)) {
                computeMidBottom(midBottomPoint);
                lastMidBottomLength = getDistanceToMidBottom(event);
                LogUtils.debug("lastMidBottomLength,isInButton: " + lastMidBottomLength);
                isClickCandidate = true;
                isRotating = true;
                rotationStartAngle = getRotationAngle(event);
                // computeMidTop gives the midpoint of the diagonal, the bubble center, used as the
                // rotation pivot.
                computeMidTop(startPoint);  // For rotation, pivot is the bubble's center
                lastDistance = getDistanceToCenter(event);
                isTouchingButton = false;
                inBubble = true;
                if (parentScrollView != null && isInEdit()) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                    LogUtils.debug("拦截了:true");
                    notifyInterceptTouch(true);
                }
                isTapCandidate = false;
            }
            // Check if touch is inside the bubble's content area
            else if (isTouchInsideBubble(event)) {
                isClickCandidate = true;
                isMoving = true;
                isTapCandidate = true;
                lastX = event.getX(0);
                lastY = event.getY(0);
                isTouchingButton = true;
                isDragging = false;
                isScaling = false;
                inBubble = true;
                if (parentScrollView != null && isInEdit()) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                    LogUtils.debug("拦截了:true");
                    notifyInterceptTouch(true);
                }
            } else {
                if (parentScrollView != null) {
                    parentScrollView.requestDisallowInterceptTouchEvent(false);
                    LogUtils.debug("拦截了:false");
                    notifyInterceptTouch(false);
                }
                isTapCandidate = true;
                isClickCandidate = false;
            }

            if (isInEdit() && !isClickCandidate) {
                if (operationListener != null) {
                    operationListener.onClick(this, 98);
                }
            }

            // When this is false, Android stops delivering the rest of this gesture to the view.
            handled = inBubble;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Handle scaling with two pointers
            if (getPinchDistance(event) > 20) {
                startDistance = getPinchDistance(event);
                isScaling = true;
                // Pinch pivot: halfway between the top-left corner and the first finger.
                computeCenter(event);
            } else {
                isScaling = false;
            }
            isClickCandidate = false;
            isMoving = false;
            isScalingTouch = false;
            isRotating = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isScaling && isInEdit()) {
                isTapCandidate = false;
                float newScale = 1.0f;
                float currentDistance = getPinchDistance(event);
                float projectedScale;
                // Example: fingers that started 200 px apart and are now 300 px apart give (1.5 -
                // 1)·0.09 + 1 = 1.045. Because startDistance stays fixed, each move event at that
                // spacing applies another 1.045; spacings under 20 px give 1.0.
                if (currentDistance != 0.0f && !(currentDistance < 20)) {
                    projectedScale = (currentDistance / startDistance - 1.0f) * scaleFactor + 1.0f;
                } else {
                    projectedScale = 1.0f;
                }
                // Horizontal gap between the bottom-left and bottom-right handles, equal to the
                // on-screen width when the bubble is not rotated.
                float currentWidth = Math.abs(flipRect.left - scaleRect.left);
                // Shrinking is refused once the width would fall to minScaleRatio times baseWidth,
                // and growth once it would reach maxScaleLimit times it; a refused step keeps
                // newScale at 1, so postScale leaves the matrix unchanged.
                if (!(currentWidth * projectedScale / baseWidth <= minScaleRatio && projectedScale < 1.0f)
                        && !(currentWidth * projectedScale / baseWidth >= maxScaleLimit && projectedScale > 1.0f)) {
                    newScale = projectedScale;
                    lastDistance = getDistanceToCenter(event);
                }
                transformMatrix.postScale(newScale, newScale, startPoint.x, startPoint.y);
                if (operationListener != null) {
                    operationListener.onTransformChanged(this);
                }
                invalidate();
            } else if ((isScalingTouch && isInEdit()) || (isRotating && isInEdit())) {
                isTapCandidate = false;
                if (isRotating) {
                    // The change in the finger's angle around the top-left corner is doubled and
                    // applied around the bubble center; the reference angle is then updated, so
                    // each event applies only its own change.
                    float rotation = (getRotationAngle(event) - rotationStartAngle);
                    transformMatrix.postRotate(rotation * 2.0f, startPoint.x, startPoint.y);
                    rotationStartAngle = getRotationAngle(event);
                    if (operationListener != null) {
                        operationListener.onTransformChanged(this);
                    }
                } else {
                    // Type 1 changes the bitmap's width instead of the matrix, so the text
                    // rewraps.
                    if (bubbleType == 1) {
                        setOneDimensionWay(event);
                    } else {
                        float newScale = 1.0f;
                        // Scales by how far the finger moved from the pivot since the last
                        // accepted event: going from 200 px to 220 px gives 1.1.
                        float projectedScale = getDistanceToCenter(event) / lastDistance;
                        // Limits compare the distance to the pivot with radius: at radius 250 and
                        // minScaleRatio 0.25, moving closer than 62.5 px is refused.
                        if (getDistanceToCenter(event) / radius <= minScaleRatio && projectedScale < 1.0f
                                || getDistanceToCenter(event) / radius >= maxScaleLimit && projectedScale > 1.0f) {
                            // Once past a limit and outside the enlarged handle, scaling stops for
                            // the rest of the gesture.
                            if (!isInsideExpandedRect(event)) {
                                isScalingTouch = false;
                            }
                        } else {
                            newScale = projectedScale;
                            lastDistance = getDistanceToCenter(event);
                        }
                        transformMatrix.postScale(newScale, newScale, startPoint.x, startPoint.y);
                        if (operationListener != null) {
                            operationListener.onTransformChanged(this);
                        }
                    }
                }
                invalidate();
            } else if (isMoving && isInEdit()) {
                float newX = event.getX(0);
                float newY = event.getY(0);
                // Passing touchSlop on either axis from the last recorded position cancels any tap
                // or click.
                if (Math.abs(newX - lastX) > touchSlop || Math.abs(newY - lastY) > touchSlop) {
                    isTapCandidate = false;
                    isClickCandidate = false;
                }
                // Once dragging starts it stays on for the gesture; before that, lastX and lastY
                // are not updated, so small jitter adds up until it crosses touchSlop.
                if (!isDragging && Math.abs(newX - lastX) < touchSlop && Math.abs(newY - lastY) < touchSlop) {
                    isDragging = false;
                } else {
                    isDragging = true;
                }
                if (isInEdit() && isDragging) {
                    // The translation follows the finger by its offset since the previous applied
                    // move.
                    transformMatrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                    if (operationListener != null) {
                        operationListener.onTransformChanged(this);
                    }
                } else if (!canAutoFront && isDragging) {
                    transformMatrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                    if (operationListener != null) {
                        operationListener.onTransformChanged(this);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            // Every mode ends here; a final check against the last recorded position can still
            // cancel the tap.
            isScalingTouch = false;
            isRotating = false;
            isMoving = false;
            isScaling = false;
            float upX = event.getX(0);
            float upY = event.getY(0);
            if (Math.abs(upX - lastX) > touchSlop || Math.abs(upY - lastY) > touchSlop) {
                isTapCandidate = false;
                isClickCandidate = false;
            }
            lastX = upX;
            lastY = upY;
            // Both candidate flags hold only after a down on the body with no drag and no second
            // finger, so only body taps reach this branch.
            if (isTapCandidate && !isDragging && operationListener != null && isClickCandidate) {
                if (canAutoFront) {
                    // The view is brought to the front on each qualifying tap, before single and
                    // double clicks are told apart.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onBringToFront(this);
                    }
                }
                long now = System.currentTimeMillis();
                Log.d("BubbleTextView", "" + (now - lastClickTime));
                // More than 400 ms since the last single click counts as a new single click and
                // restarts the interval; otherwise a double click is reported in edit mode, and
                // lastClickTime keeps its value.
                if (now - lastClickTime > doubleClickInterval) {
                    lastClickTime = now;
                    operationListener.onClick(this, 99);
                } else {
                    if (isInEditMode && operationListener != null) {
                        operationListener.onDoubleClick(this);
                    }
                }
            }
            // Click state is cleared so the next gesture starts fresh.
            isClickCandidate = false;
            isDragging = false;
            // The touch-up is reported only in edit mode, and only when a listener is set.
            if (isInEdit() && operationListener != null) {
                operationListener.onTouchUp(this);
            }
        }
        // Handled non-tap events in edit mode, such as drag moves, resize steps and handle downs,
        // notify onEditTouch.
        if (!isTapCandidate && handled && operationListener != null && isInEdit()) {
            operationListener.onEditTouch(this);
        }
        return handled;
    }

    /**
     * Type 1 resize: the bitmap width follows the finger's distance from the bottom midpoint, and
     * the height is recomputed from the wrapped text.
     */
    private void setOneDimensionWay(MotionEvent ev) {
        float scaleY = 1.0f;
        float currentWidth = getDistanceToMidBottom(ev);
        // Ratio of the new distance to the previous one: 330 / 300 = 1.1 turns a 300 px wide
        // bitmap into one about 330 px wide, while the height scale stays 1.
        float scaleRatio = currentWidth / lastMidBottomLength;
        lastMidBottomLength = getDistanceToMidBottom(ev);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleY, midBottomPoint.x, midBottomPoint.y);
        contentBitmap = Bitmap.createBitmap(contentBitmap, 0, 0, contentBitmap.getWidth(), contentBitmap.getHeight(), matrix, false);
        int textBubbleWidth = contentBitmap.getWidth();
        LogUtils.debug("textBubbleWidth:" + textBubbleWidth);
        // The lower bound is one CJK glyph's width plus 4dp, so at least one character fits per
        // line.
        float minWidth = this.textPaint.measureText("我") + DensityUtils.dpToPx(this.context, 4f);
        if (textBubbleWidth <= minWidth) {
            textBubbleWidth = (int) minWidth;
        }
        // Wraps at four fifths of the width to find the height the text needs.
        StaticLayout layout = new StaticLayout(text, textPaint, textBubbleWidth - textBubbleWidth / 5,
                alignment, 1f, lineSpacingMulti * lineSpacingUnit, true);
        int textBubbleHeight = layout.getHeight();

        // The new blank bitmap becomes both source and content; onDraw fills in the text on the
        // next frame.
        contentBitmap = sourceBitmap = Bitmap.createBitmap(textBubbleWidth, textBubbleHeight, Bitmap.Config.ARGB_4444);
        contentBitmap = contentBitmap.copy(Bitmap.Config.ARGB_4444, true);
        contentCanvas = new Canvas(contentBitmap);
        if (operationListener != null) {
            operationListener.onTransformChanged(this);
        }
    }

    private void setTwoDimensionWay(MotionEvent ev) {
        float touchX = ev.getX(0);
        float touchY = ev.getY(0);
        float[] values1 = new float[9];
        transformMatrix.getValues(values1);
        float scaleX = values1[Matrix.MSCALE_X];
        float skewX = values1[Matrix.MSKEW_X];
        float transX = values1[Matrix.MTRANS_X];
        float bottomRightX = (scaleX * contentBitmap.getWidth() + skewX * contentBitmap.getHeight() + transX);
        float skewY = values1[Matrix.MSKEW_Y];
        float scaleY = values1[Matrix.MSCALE_Y];
        float transY = values1[Matrix.MTRANS_Y];
        float bottomRightY = (skewY * contentBitmap.getWidth() + scaleY * contentBitmap.getHeight() + transY);
        LogUtils.debug("bottomRightX:" + bottomRightX);
        LogUtils.debug("bottomRightY:" + bottomRightY);

        int textBubbleWidth = (int) (contentBitmap.getWidth() + (touchX - bottomRightX));
        int textBubbleHeight = (int) (contentBitmap.getHeight() + (touchY - bottomRightY));
        LogUtils.debug("textBubbleWidth:" + textBubbleWidth);
        float minWidth = textPaint.measureText("我") + DensityUtils.dpToPx(this.context, 6f);
        if (textBubbleWidth <= minWidth) {
            textBubbleWidth = (int) minWidth;
        }
        float minHeight = textBubbleHeight;
        minHeight += textPaint.descent() - textPaint.ascent() + DensityUtils.dpToPx(this.context, 6f);
        new StaticLayout(text, textPaint, textBubbleWidth
                - textBubbleWidth / 10, Layout.Alignment.ALIGN_CENTER, 1f, lineSpacingMulti * lineSpacingUnit, true);
        contentBitmap = sourceBitmap = Bitmap.createBitmap(textBubbleWidth, textBubbleHeight, Bitmap.Config.ARGB_8888);
        contentBitmap = contentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        contentCanvas = new Canvas(contentBitmap);
        if (operationListener != null) {
            operationListener.onTransformChanged(this);
        }
    }

    /**
     * Hit test against the transformed bitmap, with the corners passed in perimeter order
     * (top-left, top-right, bottom-right, bottom-left) as isPointInQuad needs.
     */
    private boolean isTouchInsideBubble(MotionEvent event) {
        float[] matrixValues = new float[9];
        transformMatrix.getValues(matrixValues);

        float x0 = (matrixValues[Matrix.MSCALE_X] * 0f + matrixValues[Matrix.MSKEW_X] * 0f + matrixValues[Matrix.MTRANS_X]);
        float y0 = (matrixValues[Matrix.MSKEW_Y] * 0f + matrixValues[Matrix.MSCALE_Y] * 0f + matrixValues[Matrix.MTRANS_Y]);

        float x1 = (matrixValues[Matrix.MSCALE_X] * contentBitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * 0f + matrixValues[Matrix.MTRANS_X]);
        float y1 = (matrixValues[Matrix.MSKEW_Y] * contentBitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * 0f + matrixValues[Matrix.MTRANS_Y]);

        float x2 = (matrixValues[Matrix.MSCALE_X] * 0f + matrixValues[Matrix.MSKEW_X] * contentBitmap.getHeight() + matrixValues[Matrix.MTRANS_X]);
        float y2 = (matrixValues[Matrix.MSKEW_Y] * 0f + matrixValues[Matrix.MSCALE_Y] * contentBitmap.getHeight() + matrixValues[Matrix.MTRANS_Y]);

        float x3 = (matrixValues[Matrix.MSCALE_X] * contentBitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * contentBitmap.getHeight() + matrixValues[Matrix.MTRANS_X]);
        float y3 = (matrixValues[Matrix.MSKEW_Y] * contentBitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * contentBitmap.getHeight() + matrixValues[Matrix.MTRANS_Y]);

        float[] xPoints = {x0, x1, x3, x2};
        float[] yPoints = {y0, y1, y3, y2};
        float touchX = event.getX(0);
        float touchY = event.getY(0);
        return isPointInQuad(xPoints, yPoints, touchX, touchY);
    }

    /**
     * Bounds are inclusive on all sides and use only the first pointer.
     */
    private boolean isInsideRect(MotionEvent ev, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        float x = ev.getX(0);
        float y = ev.getY(0);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Scale handle area grown by 20 px on each side to make it easier to grab.
     */
    private boolean isInsideExpandedRect(MotionEvent event) {
        int margin = 20; // 缩放按钮周围额外的可点击边距
        int left = scaleRect.left - margin;
        int top = scaleRect.top - margin;
        int right = scaleRect.right + margin;
        int bottom = scaleRect.bottom + margin;
        float touchX = event.getX(0);
        float touchY = event.getY(0);
        return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
    }


    /**
     * Midpoint of the transformed top-left and bottom-right corners, which is the bubble's center.
     */
    private void computeMidTop(PointF outMid) {
        float[] values = new float[9];
        transformMatrix.getValues(values);

        // 左上角与右下角经过变换后的坐标
        float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        float x1 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y1 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        // 中心点 = (左上角 + 右下角) / 2
        float midX = (x0 + x1) / 2f;
        float midY = (y0 + y1) / 2f;

        outMid.set(midX, midY);
    }

    /**
     * Midpoint of the transformed bottom edge.
     */
    private void computeMidBottom(PointF outMid) {
        float[] values = new float[9];
        transformMatrix.getValues(values);

        // 下边两个顶点经过变换后的坐标
        float x2 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y2 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        float x3 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
        float y3 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

        // 下中点 = (bottom-left + bottom-right) / 2
        float midX = (x2 + x3) / 2f;
        float midY = (y2 + y3) / 2f;

        outMid.set(midX, midY);
    }


    /**
     * Writes into startPoint the point halfway between the transformed top-left corner and the
     * first pointer.
     */
    private void computeCenter(MotionEvent event) {
        float[] values = new float[9];
        transformMatrix.getValues(values);

        // 左上角经过变换后的坐标
        float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        // 计算x坐标平均值
        float centerX = (x0 + event.getX(0)) / 2f;

        // 计算y坐标平均值
        float centerY = (y0 + event.getY(0)) / 2f;

        startPoint.set(centerX, centerY);
    }


    /**
     * Point-in-quad test by areas: the four triangles formed by the point and each edge sum to the
     * quad's area only when the point is inside. The quad's area is taken as alpha times beta, so
     * the quad must be a rectangle. Example: in a 100×50 rectangle a central point forms four 1250
     * triangles, summing to 5000 = 100·50.
     */
    private boolean isPointInQuad(float[] x, float[] y, float px, float py) {
        // 获取四个顶点的坐标
        float x0 = x[0], y0 = y[0];
        float x1 = x[1], y1 = y[1];
        float x2 = x[2], y2 = y[2];
        float x3 = x[3], y3 = y[3];

        // 四条边的长度
        double alpha = Math.hypot(x0 - x1, y0 - y1);
        double beta = Math.hypot(x1 - x2, y1 - y2);
        double gamma = Math.hypot(x3 - x2, y3 - y2);
        double delta = Math.hypot(x0 - x3, y0 - y3);

        // 构造四个三角形的半周长
        double s1 = (alpha + Math.hypot(px - x0, py - y0) + Math.hypot(px - x1, py - y1)) / 2.0;
        double s2 = (beta + Math.hypot(px - x1, py - y1) + Math.hypot(px - x2, py - y2)) / 2.0;
        double s3 = (gamma + Math.hypot(px - x2, py - y2) + Math.hypot(px - x3, py - y3)) / 2.0;
        double s4 = (delta + Math.hypot(px - x3, py - y3) + Math.hypot(px - x0, py - y0)) / 2.0;

        // 计算每个三角形的面积
        double area1 = Math.sqrt((s1 - alpha) * s1 * (s1 - Math.hypot(px - x0, py - y0)) * (s1 - Math.hypot(px - x1, py - y1)));
        double area2 = Math.sqrt((s2 - beta) * s2 * (s2 - Math.hypot(px - x1, py - y1)) * (s2 - Math.hypot(px - x2, py - y2)));
        double area3 = Math.sqrt((s3 - gamma) * s3 * (s3 - Math.hypot(px - x2, py - y2)) * (s3 - Math.hypot(px - x3, py - y3)));
        double area4 = Math.sqrt((s4 - delta) * s4 * (s4 - Math.hypot(px - x3, py - y3)) * (s4 - Math.hypot(px - x0, py - y0)));

        // 矩形面积与四个三角形面积之和的差
        double totalArea = Math.abs(alpha * beta - (area1 + area2 + area3 + area4));

        LogUtils.debug("面积:" + totalArea);

        // 差值小于1.0时，该点在四边形内部
        return totalArea < 1.0;
    }

    /**
     * Angle in degrees, from -180 to 180, of the first pointer seen from the transformed top-left
     * corner.
     */
    private float getRotationAngle(MotionEvent event) {
        float[] values = new float[9];
        transformMatrix.getValues(values);

        // 左上角经过变换后的坐标
        float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
        float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

        // 计算相对于左上角的坐标偏移
        float deltaX = event.getX(0) - x0;
        float deltaY = event.getY(0) - y0;

        // 计算角度
        float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        return angle;
    }

    /**
     * Half the untransformed diagonal: a 300×400 bitmap gives 250.
     */
    private void updateRadius() {
        this.radius = Math.hypot(this.contentBitmap.getWidth(), this.contentBitmap.getHeight()) / 2;
    }

    /**
     * Sets scale limits from the screen width and loads the handle icons, whose pixel sizes size
     * the handle rectangles.
     */
    private void loadIconBitmaps() {
        // The smallest allowed width is an eighth of the screen: on a 1080 px screen a 540 px
        // bitmap gets minScaleRatio 135 / 540 = 0.25 and maxScaleLimit 1080 / 540 = 2. A bitmap
        // narrower than 135 px cannot shrink, and one wider than the screen cannot grow.
        int minimumSize = this.screenWidth / 8;
        if (this.contentBitmap.getWidth() < minimumSize) {
            this.minScaleRatio = 1.0f;
        } else {
            this.minScaleRatio = (minimumSize * 1.0f) / this.contentBitmap.getWidth();
        }
        if (this.contentBitmap.getWidth() > this.screenWidth) {
            this.maxScaleLimit = 1.0f;
        } else {
            this.maxScaleLimit = (this.screenWidth * 1.0f) / this.contentBitmap.getWidth();
        }
        this.rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_rotate);
        this.closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_close);
        this.flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_flip);
        this.scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_scale);
        this.closeWidth = this.closeBitmap.getWidth();
        this.closeHeight = this.closeBitmap.getHeight();
        this.scaleWidth = this.scaleBitmap.getWidth();
        this.scaleHeight = this.scaleBitmap.getHeight();
        this.flipWidth = this.flipBitmap.getWidth();
        this.flipHeight = this.flipBitmap.getHeight();
        this.rotateWidth = this.rotateBitmap.getWidth();
        this.rotateHeight = this.rotateBitmap.getHeight();
    }

    /**
     * Syncs the button with the current bold state; each click flips the button and applies its
     * new state to the text paint.
     */
    public void setBoldToggleButton(SelectButton button) {
        this.boldButton = button;
        button.setStatus(isBoldEnabled);
        this.boldButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (boldButton.getStatus()) {
                    boldButton.setStatus(false);
                } else {
                    boldButton.setStatus(true);
                }
                setTextBold(boldButton.getStatus());
            }
        });
    }

    /**
     * Installs a new background, resets the transform and centers the bitmap in the usable parent
     * area; radius, limits and baseWidth are recomputed from it, so parentLayout must already be
     * laid out.
     */
    public void setBubbleBitmap(Bitmap bitmap) {
        this.transformMatrix.reset();
        this.sourceBitmap = bitmap;
        this.contentBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.contentCanvas = new Canvas(this.contentBitmap);
        updateRadius();
        loadIconBitmaps();
        int bitmapWidth = this.contentBitmap.getWidth();
        int bitmapHeight = this.contentBitmap.getHeight();
        baseWidth = (float) bitmapWidth;
        // Uses integer halves: a 601 px usable width and a 300 px bitmap give x = 300 - 150 = 150.
        this.transformMatrix.postTranslate((float) ((getActualWidth() / 2) - (bitmapWidth / 2)), (float) ((this.parentLayout.getHeight() / 2) - (bitmapHeight / 2)));
        invalidate();
    }

    /**
     * Restores a saved bubble: size from the stored width fraction and aspect ratio, text styles
     * for type "bubble", then the saved scale, angle and center.
     */
    public void setBubbleProperty(BubblePropertyModel bubblePropertyModel) {
        int sWidth;
        int sHeight;
        setLineSpacing(bubblePropertyModel.getMultSpacing());
        setIndentation(bubblePropertyModel.getIndentation());
        if (isAndroidStyle) {
            // Example: a 600 px usable width, width 0.5 and aspect 2.0 give a 300×150 bitmap, or
            // 210×105 in the other style.
            sWidth = (int) (((float) getActualWidth()) * bubblePropertyModel.getWidth());
            sHeight = (int) (((float) sWidth) / bubblePropertyModel.getHeight());
        } else {
            LogUtils.debug("ios: " + bubblePropertyModel.toString());
            sWidth = (int) (0.7d * ((double) (((float) getActualWidth()) * bubblePropertyModel.getWidth())));
            sHeight = (int) (((float) sWidth) / bubblePropertyModel.getHeight());
            LogUtils.debug("ios:width: " + sWidth + "height: " + sHeight);
        }
        // Time bubbles keep their source image's aspect ratio instead of the stored one.
        if (bubblePropertyModel.getType().equals("time_bubble")) {
            sHeight = (int) (((float) sWidth) / ((((float) this.sourceBitmap.getWidth()) * 1.0f) / ((float) this.sourceBitmap.getHeight())));
        }
        this.contentBitmap = this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, sWidth, sHeight, true);
        this.contentBitmap = this.contentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (bubblePropertyModel.getType().equals("bubble")) {
            // A nonzero fraction of the bitmap width takes priority over an absolute size, and an
            // absolute size of zero falls back to 16sp.
            if (bubblePropertyModel.getTextSizePer() != 0) {
                setTextSizePer(bubblePropertyModel.getTextSizePer());
            } else {
                setTextSize(bubblePropertyModel.getTextSize() == 0.0f ? TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, this.defaultTextSize, this.displayMetrics) : bubblePropertyModel.getTextSize());
            }
            setTypefaceAndName(AppUtils.getTypeface(bubblePropertyModel.getFontName()), bubblePropertyModel.getFontName());
            this.text = bubblePropertyModel.getText();
            this.isBoldEnabled = bubblePropertyModel.isBold();
            this.textPaint.setFakeBoldText(bubblePropertyModel.isBold());
            this.isUnderlineEnabled = bubblePropertyModel.isUnderLine();
            this.textPaint.setUnderlineText(bubblePropertyModel.isUnderLine());
            this.isItalicEnabled = bubblePropertyModel.isItalic();
            if (bubblePropertyModel.isItalic()) {
                this.textPaint.setTextSkewX(-0.5f);
            } else {
                this.textPaint.setTextSkewX(0.0f);
            }
            this.gravity = bubblePropertyModel.getGravity();
            // Id 0 keeps the current matrix, scales about the origin and then rotates about the
            // unscaled center; other ids reset first and rotate before scaling. Either way, the
            // final translate moves the transformed center onto the stored one.
            if (bubblePropertyModel.getBubbleId() == 0) {
                // For type 1, setText may rebuild the bitmap, so the sizes below are read after
                // it.
                setText(this.text);
                Layout.Alignment toAlignment = Layout.Alignment.ALIGN_CENTER;
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                switch (this.gravity) {
                    case 0:
                        toAlignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case 1:
                        toAlignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 2:
                        toAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                        break;
                }
                StaticLayout layout = new StaticLayout(this.text, this.textPaint, this.contentBitmap.getWidth(),
                        toAlignment, 1.0f, this.lineSpacingMulti * this.lineSpacingUnit, true);
                // sHeight is reused to hold the bitmap width for the rotation pivot.
                sHeight = this.contentBitmap.getWidth();
                int sCenterH = this.contentBitmap.getHeight();
                float scaling = bubblePropertyModel.getScaling();
                float degree = (float) Math.toDegrees(bubblePropertyModel.getDegree());
                this.transformMatrix.postScale(scaling, scaling);
                this.transformMatrix.postRotate(degree, (float) (sHeight >> 1), (float) (sCenterH >> 1));

                float[] values = new float[9];
                this.transformMatrix.getValues(values);

                float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
                float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

                float x3 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
                float y3 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

                LogUtils.debug("model.getCenterX():" + bubblePropertyModel.getCenterX());
                LogUtils.debug("model.getCenterY():" + bubblePropertyModel.getCenterY());
                float nowX = (x0 + x3) / 2f;
                LogUtils.debug("nowX:" + nowX);
                float nowY = (y0 + y3) / 2f;
                LogUtils.debug("nowY:" + nowY);

                // Inverts fillModel's encoding: x = CenterX·width and y = CenterX·width / CenterY.
                float modelX = bubblePropertyModel.getCenterX() * getActualWidth();
                float modelY = bubblePropertyModel.getCenterX() * getActualWidth() / bubblePropertyModel.getCenterY();
                this.transformMatrix.postTranslate(modelX - nowX, modelY - nowY);

                invalidate();
            } else {
                // The reset discards any transform set earlier, so the stored angle and scale
                // apply from the identity.
                this.transformMatrix.reset();
                sHeight = this.contentBitmap.getWidth();
                int sCenterH = this.contentBitmap.getHeight();
                float scaling = bubblePropertyModel.getScaling();
                float degree = (float) Math.toDegrees(bubblePropertyModel.getDegree());
                this.transformMatrix.postRotate(degree, (float) (sHeight >> 1), (float) (sCenterH >> 1));
                this.transformMatrix.postScale(scaling, scaling);

                float[] values = new float[9];
                this.transformMatrix.getValues(values);

                float px0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
                float py0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

                float px3 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
                float py3 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

                LogUtils.debug("model.getCenterX():" + bubblePropertyModel.getCenterX());
                LogUtils.debug("model.getCenterY():" + bubblePropertyModel.getCenterY());
                float pnowX = (px0 + px3) / 2f;
                LogUtils.debug("nowX:" + pnowX);
                float pnowY = (py0 + py3) / 2f;
                LogUtils.debug("nowY:" + pnowY);

                float modelX = bubblePropertyModel.getCenterX() * getActualWidth();
                float modelY = bubblePropertyModel.getCenterX() * getActualWidth() / bubblePropertyModel.getCenterY();

                this.transformMatrix.postTranslate(modelX - pnowX, modelY - pnowY);

                invalidate();
            }

        }
        // Time bubbles go through the same reset, rotate, scale and recenter sequence, without
        // text styles.
        if (bubblePropertyModel.getType().equals("time_bubble")) {
            this.transformMatrix.reset();
            sHeight = this.contentBitmap.getWidth();
            int sCenterH = this.contentBitmap.getHeight();
            float scaling = bubblePropertyModel.getScaling();
            float degree = (float) Math.toDegrees(bubblePropertyModel.getDegree());
            // fillModel already stores the true angle, so both styles rotate by the stored angle.
            if (this.isAndroidStyle) {
                this.transformMatrix.postRotate(degree, (float) (sHeight >> 1), (float) (sCenterH >> 1));
            } else {
                this.transformMatrix.postRotate(degree, (float) (sHeight >> 1), (float) (sCenterH >> 1));
            }
            this.transformMatrix.postScale(scaling, scaling);
            float[] values = new float[9];
            this.transformMatrix.getValues(values);

            float x0 = (values[Matrix.MSCALE_X] * 0f + values[Matrix.MSKEW_X] * 0f + values[Matrix.MTRANS_X]);
            float y0 = (values[Matrix.MSKEW_Y] * 0f + values[Matrix.MSCALE_Y] * 0f + values[Matrix.MTRANS_Y]);

            float x3 = (values[Matrix.MSCALE_X] * contentBitmap.getWidth() + values[Matrix.MSKEW_X] * contentBitmap.getHeight() + values[Matrix.MTRANS_X]);
            float y3 = (values[Matrix.MSKEW_Y] * contentBitmap.getWidth() + values[Matrix.MSCALE_Y] * contentBitmap.getHeight() + values[Matrix.MTRANS_Y]);

            LogUtils.debug("model.getCenterX():" + bubblePropertyModel.getCenterX());
            LogUtils.debug("model.getCenterY():" + bubblePropertyModel.getCenterY());
            float nowX = (x0 + x3) / 2f;
            LogUtils.debug("nowX:" + nowX);
            float nowY = (y0 + y3) / 2f;
            LogUtils.debug("nowY:" + nowY);

            float modelX = bubblePropertyModel.getCenterX() * getActualWidth();
            float modelY = bubblePropertyModel.getCenterX() * getActualWidth() / bubblePropertyModel.getCenterY();
            this.transformMatrix.postTranslate(modelX - nowX, modelY - nowY);
            invalidate();
        }
    }

    public void setCanAutoFront(boolean canAutoFront) {
        this.canAutoFront = canAutoFront;
    }

    /**
     * Draws new content at the current size; for types 1 and 2 onDraw recopies sourceBitmap each
     * frame, so the replacement shows only for other types.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        this.contentBitmap = Bitmap.createScaledBitmap(bitmap, this.contentBitmap.getWidth(), this.contentBitmap.getHeight(), true);
        invalidate();
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Decodes the resource and installs it through setBubbleBitmap, which resets and recenters.
     */
    public void setImageResource(int resId) {
        this.transformMatrix.reset();
        setBubbleBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Toggles drawing of the outline, handles and caption; drags, resizes, rotations, deletion and
     * double clicks also require edit mode.
     */
    public void setInEdit(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
        invalidate();
    }

    /**
     * Takes dp and stores pixels.
     */
    public void setIndentation(int indentation) {
        this.indentation = DensityUtils.dpToPxInt(getContext(), indentation);
        invalidate();
    }

    public void setItalicToggleButton(SelectButton italicButton) {
        this.italicButton = italicButton;
        italicButton.setStatus(isItalicEnabled);
        this.italicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BubbleView.this.italicButton.getStatus()) {
                    BubbleView.this.italicButton.setStatus(false);
                } else {
                    BubbleView.this.italicButton.setStatus(true);
                }
                setTextSkew(BubbleView.this.italicButton.getStatus());
            }
        });
    }

    public void setLineSpacing(float spacing) {
        this.lineSpacingMulti = spacing;
        invalidate();
    }

    /**
     * Resets the transform, centers horizontally in the parent's padded measured width and puts
     * the top edge at yLocationPx, since the height halves cancel. Example: 600 px width with no
     * padding, a 200 px bitmap and y 120 give a translate of (200, 120).
     */
    public void setLocation(float yLocationPx) {
        this.transformMatrix.reset();
        int newWidth = this.contentBitmap.getWidth();
        int newHeight = this.contentBitmap.getHeight();
        baseWidth = (float) newWidth;
        Log.e("BubbleTextView", "dy: " + yLocationPx);
        this.transformMatrix.postTranslate((float) (((this.parentLayout.getMeasuredWidth() - this.parentLayout.getPaddingLeft()) - this.parentLayout.getPaddingRight()) / 2 - (newWidth / 2)), ((float) (newHeight / 2)) + yLocationPx - ((float) (newHeight / 2)));
        invalidate();
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Set by the programmatic constructor and by initPaints; used for dp conversions.
     */
    private Context context;
    /**
     * Hint shown when the text is empty; getText reports it as an empty string.
     */
    private final String defaultText;
    private final int textColor;


    /**
     * Empty or null text falls back to the hint. For type 1 the bitmap is recreated at the same
     * width and the wrapped text's height, at least 10 px, and a relayout is requested.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.text = this.defaultText;
        } else {
            this.text = text;
        }
        if (bubbleType == 1) {

            StaticLayout layout = new StaticLayout(this.text, textPaint, contentBitmap.getWidth()
                    - contentBitmap.getWidth() / 10, Layout.Alignment.ALIGN_CENTER, 1f, lineSpacingMulti * lineSpacingUnit, true);
            LogUtils.debug("o_w: " + contentBitmap.getWidth() + " o_h: " + layout.getHeight() + " text: " + this.text);
            int width = this.contentBitmap.getWidth();
            int height = layout.getHeight() == 0 ? 10 : layout.getHeight();
            this.contentBitmap = this.sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            this.contentBitmap = this.contentBitmap.copy(Bitmap.Config.ARGB_4444, true);
            this.contentCanvas = new Canvas(contentBitmap);

        }
        invalidate();
        requestLayout();
    }

    public void setTextBold(boolean isBold) {
        this.isBoldEnabled = isBold;
        // Bold is faked by the paint and takes effect on the next draw.
        this.textPaint.setFakeBoldText(isBold);
        invalidate();
    }

    /**
     * 0, 1 or 2, mapped to an alignment in onDraw.
     */
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /**
     * Takes pixels; setText runs so that a type 1 bitmap resizes to the new text height.
     */
    public void setTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);//显示字体元素时指定的大小
        setText(this.text);
    }

    /**
     * per is a fraction of the parent width for type 1 and of the bitmap width otherwise; a
     * product of 0 becomes 1 px.
     */
    public void setTextSizePer(float per) {
        LogUtils.debug("size: " + per);
        float textSize = bubbleType == 1 ? parentLayout.getWidth() * per : contentBitmap.getWidth() * per;
        LogUtils.debug("perSize: " + textSize);
        textPaint.setTextSize(textSize == 0.0f ? 1.0f : textSize);//显示字体元素时指定的大小
        setText(this.text);
    }

    public void setTextSkew(boolean isSkew) {
        this.isItalicEnabled = isSkew;
        if (isSkew) {
            // Italic is faked by skewing glyphs by -0.5, the same value setBubbleProperty uses.
            this.textPaint.setTextSkewX(-0.5f);
        } else {
            this.textPaint.setTextSkewX(0.0f);
        }
        invalidate();
    }

    public void setTextUnderLine(boolean isUnderline) {
        this.isUnderlineEnabled = isUnderline;
        this.textPaint.setUnderlineText(isUnderline);
        invalidate();
    }

    /**
     * Syncs the button with the underline state; each click flips the button and applies the
     * result.
     */
    public void setUnderlineToggleButton(SelectButton underlineButton) {
        this.underlineButton = underlineButton;
        underlineButton.setStatus(isUnderlineEnabled);
        this.underlineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BubbleView.this.underlineButton.getStatus()) {
                    BubbleView.this.underlineButton.setStatus(false);
                } else {
                    BubbleView.this.underlineButton.setStatus(true);
                }
                setTextUnderLine(BubbleView.this.underlineButton.getStatus());
            }
        });
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Grows by 5dp up to half the bitmap width, for example at most 150 px for a 300 px bitmap.
     */
    public void increaseIndentation() {
        indentation = indentation + indentationStep;
        int maxSize = (int) (contentBitmap.getWidth() * 0.5f);

        if (indentation > maxSize) {
            indentation = maxSize;
        }
        invalidate();
    }

    /**
     * Only stores the values; nothing in this view draws them.
     */
    public void setDateTime(String year, String month, String day, String hour, String minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Sizes a new bitmap to the current text: its measured width plus a fifth, and two line
     * heights, so 200 px of text with 40 px lines gives 240×80. The matrix is not reset, so the
     * centering offset is added to the existing translation.
     */
    public void resetBitmapFromText() {
        int width = (int) textPaint.measureText(text);
        int height = (int) (textPaint.descent() - textPaint.ascent());
        this.contentBitmap = this.sourceBitmap = Bitmap.createBitmap(width + width / 5, height * 2, Bitmap.Config.ARGB_8888);
        this.contentBitmap = this.contentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.contentCanvas = new Canvas(contentBitmap);
        updateRadius();
        loadIconBitmaps();
        int newWidth = this.contentBitmap.getWidth();
        int newHeight = this.contentBitmap.getHeight();
        baseWidth = (float) newWidth;
        this.transformMatrix.postTranslate((float) ((getActualWidth() / 2) - (newWidth / 2)), (float) ((this.parentLayout.getHeight() / 2) - (newHeight / 2)));
        invalidate();
    }

    /**
     * The typeface is replaced, and a redraw requested, only when it is a different object; the
     * name is always stored.
     */
    public void setTypefaceAndName(Typeface typeface, String name) {
        this.fontName = name;
        if (this.textPaint.getTypeface() != typeface) {
            this.textPaint.setTypeface(typeface);
            invalidate();
        }
    }

}
