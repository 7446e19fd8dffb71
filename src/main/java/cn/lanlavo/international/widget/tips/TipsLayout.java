/*
 * Paints a speech-bubble background behind its children: a rounded rectangle filled with one
 * color, plus a small arrow with a rounded tip on the top, bottom, left or right side. The setters
 * only store values. All geometry is worked out in onDraw from the current size. onDraw reserves
 * the arrow's band as padding, fills the padded area, records the radius actually used in
 * arcRadius, then runs one arrow routine. Top and bottom arrows are placed horizontally by
 * computeArrowOffset, while left and right arrows are centered vertically.
 */
package cn.lanlavo.international.widget.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class TipsLayout extends LinearLayout {


    /**
     * Arrow side: 1 top, 2 right, 3 bottom, 4 left. Any other value draws no arrow and leaves the
     * padding untouched.
     */
    private int direction;
    private int backgroundColor;
    private Paint paint;
    /**
     * Pixel sizes. The tip inset is how far the tip's curve starts from the point, the half width
     * spans the base on each side of its center, and the height is the padding band reserved for
     * the arrow.
     */
    private int arrowTipInset = 2;
    private int arrowHalfWidth = 10;
    private int arrowHeight = 12;
    private int height;
    private int width;
    private RectF rect;

    /**
     * Placement code for top and bottom arrows, read by computeArrowOffset: 5, 6 or 7. Other
     * values put the arrow base at x 0.
     */
    private int gravity;
    private float offset;
    private float contentHeight;
    /**
     * Requested corner radius. onDraw caps it at half the padded height and stores the radius
     * actually drawn in arcRadius, which the left and right arrows read.
     */
    private double cornerRadius = 40;
    double arcRadius;
    private float[] radii = new float[16];

    public TipsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = context.getResources().getColor(R.color.c_d9292f3d);
        // ViewGroups skip onDraw by default, so without this the bubble would never be painted.
        setWillNotDraw(false);
    }

    /**
     * The base runs from x to x + 2 × arrowHalfWidth along the padded bottom edge, and the tip
     * touches the view's bottom. A quadratic curve rounds the tip. With x 100, half width 10 and
     * inset 2, the base spans 100–120 and the curve runs from (108, height − 2) to (112, height −
     * 2). The path is left open, and the default fill style closes it when drawn.
     */
    private void drawBottomArrow(Canvas canvas, float arrowOffset, int gravity) {
        // Half the padded height is passed as the clearance to keep from each rounded end.
        arrowOffset = computeArrowOffset(arrowOffset, (height - getPaddingBottom() - getPaddingTop()) / 2, gravity);
        Path tailLeft = new Path();
        tailLeft.moveTo(arrowOffset,height - getPaddingBottom());
        tailLeft.lineTo(arrowOffset + arrowHalfWidth - arrowTipInset,height - arrowTipInset);
        tailLeft.quadTo(arrowOffset + arrowHalfWidth,height,arrowOffset + arrowHalfWidth + arrowTipInset,height - arrowTipInset);
        tailLeft.lineTo(arrowOffset + arrowHalfWidth*2,height - getPaddingBottom());
        canvas.drawPath(tailLeft,paint);
    }

    private void drawLeftArrow(Canvas canvas, float arrowOffset) {
        Path path = new Path();
        // If the corners are flatter than a half circle, the left edge is straight at mid height
        // and the base sits on the padding edge. Otherwise the end is a circle of radius r =
        // arcRadius, and the base moves inward by r − √(r² − h²) to where it meets that circle.
        // For example, r 30 and h 10 give 30 − 28.28 ≈ 1.72 px.
        double startX = getPaddingLeft() + (contentHeight / 2 > arcRadius ? 0 : arcRadius - Math.sqrt(Math.pow(arcRadius,2) - Math.pow(arrowHalfWidth,2)));
        double angle = Math.asin(arrowHalfWidth / arcRadius);
        path.moveTo((float) startX,getHeight() / 2 - arrowHalfWidth);
        path.lineTo(arrowTipInset,getHeight() / 2 - arrowTipInset);
        path.quadTo(0,getHeight() / 2,arrowTipInset,getHeight() / 2 + arrowTipInset);
        path.lineTo((float) startX,getHeight() / 2 + arrowHalfWidth);
        // Only for a fully rounded end, this appends an arc on the square bounding the left end,
        // passing arcTo 180 − angle as start and 2 × angle as sweep, before close() joins back to
        // the base start.
        if(contentHeight / 2 <= arcRadius) {
            int innerWidth = height - getPaddingBottom() - getPaddingTop();
            RectF arcRect = new RectF(getPaddingLeft(),getPaddingTop(),getPaddingLeft() + innerWidth,height - getPaddingBottom());
            path.arcTo(arcRect, (float) (180 - angle), (float) (angle * 2), false);
        }
        path.close();
        canvas.drawPath(path,paint);
    }

    /**
     * Mirror of drawLeftArrow: the base is measured inward from the right padding edge and the tip
     * sits on x = width.
     */
    private void drawRightArrow(Canvas canvas, float arrowOffset) {
        Path path = new Path();
        double startX = width - getPaddingRight() - (contentHeight / 2 > arcRadius ? 0 : arcRadius - Math.sqrt(Math.pow(arcRadius,2) - Math.pow(arrowHalfWidth,2)));
        double angle = Math.asin(arrowHalfWidth / arcRadius);
        path.moveTo((float) startX,getHeight() / 2 - arrowHalfWidth);
        path.lineTo(width - arrowTipInset,getHeight() / 2 - arrowTipInset);
        path.quadTo(width,getHeight() / 2,width - arrowTipInset,getHeight() / 2 + arrowTipInset);
        path.lineTo((float) startX,getHeight() / 2 + arrowHalfWidth);
        if(contentHeight / 2 <= arcRadius) {
            int innerWidth = height - getPaddingBottom() - getPaddingTop();
            RectF arcRect = new RectF(width - getPaddingRight() - innerWidth,getPaddingTop(),width - getPaddingRight(),height - getPaddingBottom());
            path.arcTo(arcRect, (float) -angle, (float) (angle * 2), false);
        }
        path.close();
        canvas.drawPath(path,paint);
    }

    /**
     * Same shape as the bottom arrow, flipped: the base is on the top padding edge and the rounded
     * tip touches y 0.
     */
    private void drawTopArrow(Canvas canvas, float arrowOffset, int gravity) {
        Path path = new Path();
        arrowOffset = computeArrowOffset(arrowOffset, (height - getPaddingBottom() - getPaddingTop()) / 2, gravity);
        path.moveTo(arrowOffset,getPaddingTop());
        path.lineTo(arrowOffset + arrowHalfWidth - arrowTipInset,arrowTipInset);
        path.quadTo(arrowOffset + arrowHalfWidth,0,arrowOffset + arrowHalfWidth + arrowTipInset,arrowTipInset);
        path.lineTo(arrowOffset + arrowHalfWidth*2,getPaddingTop());
        canvas.drawPath(path,paint);
    }

    /**
     * Returns the x of the base's left end. The contentHeight parameter is the clearance from each
     * end, not the field. Take width 300, no side padding, clearance 30 and half width 10. Gravity
     * 5 with offset 20 gives 50. Gravity 6 with offset 0 gives 140, clamped to 30–250. Gravity 7
     * with offset 0 gives 250. Gravity 5 drops negative offsets and 7 drops positive ones, so the
     * arrow only moves inward from its edge.
     */
    private float computeArrowOffset(float arrowOffset, float contentHeight, int gravity) {
        switch (gravity){
            case 5: // aligned to the left edge
                if (arrowOffset < 0) {
                    arrowOffset = 0;
                }
                arrowOffset = getPaddingLeft() + arrowOffset + contentHeight;
                break;
            case 6: // centered, clamped to the rounded corners
                arrowOffset = width / 2 - arrowHalfWidth + arrowOffset;
                if (arrowOffset < getPaddingLeft() + contentHeight) {
                    arrowOffset = getPaddingLeft() + contentHeight;
                } else if (arrowOffset > width - getPaddingRight() - contentHeight - arrowHalfWidth*2) {
                    arrowOffset = width - getPaddingRight() - contentHeight - arrowHalfWidth*2;
                }
                break;
            case 7: // aligned to the right edge
                if (arrowOffset > 0) {
                    arrowOffset = 0;
                }
                arrowOffset = width - getPaddingRight() + arrowOffset - contentHeight - arrowHalfWidth*2;
                break;
            default:
                return 0;
        }
        return arrowOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created once and reconfigured on each draw, so a new color shows on the
        // next frame.
        if(paint == null){
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setColor(backgroundColor);
        height = getHeight();
        width = getWidth();
        // setPadding replaces all four sides, so for directions 1–4 any other padding is
        // overwritten. The band keeps the children and the rectangle clear of the arrow.
        switch (direction){
            case 1: // top
                setPadding(0,arrowHeight,0,0);
                break;
            case 3: // bottom
                setPadding(0,0,0,arrowHeight);
                break;
            case 4: // left
                setPadding(arrowHeight,0,0,0);
                break;
            case 2: // right
                setPadding(0,0,arrowHeight,0);
        }
        if(rect == null){
            rect = new RectF();
        }
        // Reset on every draw to the area inside the padding, so it follows size and padding
        // changes and leaves the arrow band clear.
        rect.set(getPaddingLeft(),getPaddingTop(),width - getPaddingRight(),height - getPaddingBottom());
        contentHeight = height - getPaddingBottom() - getPaddingTop();
        // Caps the radius at half the padded height. For a height of 60, a radius of 40 becomes
        // 30, which gives fully round ends.
        if( cornerRadius > contentHeight/ 2) {
            canvas.drawRoundRect(rect, contentHeight / 2, contentHeight / 2, paint);
            arcRadius = (double) contentHeight / 2;
        } else {
            canvas.drawRoundRect(rect, (float) cornerRadius, (float) cornerRadius, paint);
            arcRadius = cornerRadius;
        }
        // Left and right arrows get 0 because they are always centered vertically.
        switch (direction){
            case 1:
                drawTopArrow(canvas,offset,gravity);
                break;
            case 3:
                drawBottomArrow(canvas,offset,gravity);
                break;
            case 4:
                drawLeftArrow(canvas,0);
                break;
            case 2:
                drawRightArrow(canvas,0);
                break;

        }
        // Children are drawn after onDraw returns, so they sit on top of the bubble.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * None of the setters requests a redraw, so changes appear on the next draw.
     */
    public void setArrowHeight(int height) {
        this.arrowHeight = height;
    }

    public void setArrowWidth(int width){
        // Integer halving: a width of 21 gives a half width of 10, so the base is 20 px.
        this.arrowHalfWidth = width / 2;
    }

    /**
     * Overrides View's method, so only the paint color changes and no background drawable is set.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Does not call super, so LinearLayout's child gravity is unchanged and the value only places
     * the arrow.
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }
}
