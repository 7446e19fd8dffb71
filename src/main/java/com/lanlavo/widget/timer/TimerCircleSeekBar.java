/*
 * Custom View showing a circular dial with two handles: a work arc sweeping clockwise and a rest
 * arc sweeping counter-clockwise, both starting at the top. The constructors read the icon and
 * dial attributes and create the arcs. onMeasure fixes the center and radii and pushes them into
 * both arcs, and onDraw paints everything in layers. onTouchEvent picks which arc receives a
 * gesture from the thumb hit at ACTION_DOWN, and the arcs report progress through the
 * OnSeekChangeListener that this view exposes as their ArcHost.
 */
package com.lanlavo.widget.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.libcore.R;

import app.util.DensityUtils;

public class TimerCircleSeekBar extends View implements SeekArc.ArcHost {

    private Paint bitmapPaint;
    private Paint arcPaint;
    private Paint trackPaint;
    private float centerX, centerY; // 圆心坐标
    private float outerRadius; // 外圆半径
    private float innerRadius; // 内圆半径
    private RestArc restArc;
    private WorkArc workArc;
    /**
     * 0 means no arc, 1 the work arc, 2 the rest arc, and 3 that both thumbs were hit and the
     * first move decides.
     */
    private int touchMode = 0;
    private Context context;
    private Bitmap dialBitmap;

    private float touchDownX, touchDownY;
    private OnSeekChangeListener seekBarChangeListener;
    /**
     * Ring thickness in pixels; setupArcs replaces the 70 with 40 dp before any measuring.
     */
    private int ringInset = 70;

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        int rightResId = 0;
        int leftResId = 0;
        int timerBg = 0;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TimerCircleSeekBar);
            // left_icon becomes the rest thumb and right_icon the work thumb; a 0 id makes that
            // arc use its own icon.
            leftResId = ta.getResourceId(R.styleable.TimerCircleSeekBar_left_icon, 0);
            rightResId = ta.getResourceId(R.styleable.TimerCircleSeekBar_right_icon, 0);
            timerBg = ta.getResourceId(R.styleable.TimerCircleSeekBar_timer_bg, 0);
            ta.recycle();
        }
        // Runs even without attributes, so both arcs and the dial bitmap exist once a constructor
        // returns.
        setupArcs(leftResId, rightResId, timerBg);
    }


    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public TimerCircleSeekBar getTimerCircleSeekBar() {
        return this;
    }

    public void setupArcs(int leftResId, int rightResId, int timerBg) {
        // Each arc decodes its thumb bitmap in its constructor, so the context field must already
        // be set here.
        workArc = new WorkArc(context, rightResId, this);
        restArc = new RestArc(context, leftResId, this);
        if (timerBg <= 0) {
            timerBg = R.drawable.timer_img_turnplate;
        }
        dialBitmap = BitmapFactory.decodeResource(context.getResources(), timerBg);
        ringInset = DensityUtils.dpToPx(context, 40);
    }

    public void setProgress(int restProgress, int workProgress) {
        // Each call clamps, fires the listener's change callback and invalidates. Before the first
        // measure the track radius is still 0, but onMeasure re-places both thumbs from the stored
        // angles.
        restArc.setRestProgress(restProgress);
        workArc.setWorkProgress(workProgress);
    }

    /**
     * Square bounds of the inner circle, filled in onMeasure, into which the dial bitmap is
     * scaled.
     */
    RectF bounds = new RectF();

    public TimerCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(5f);
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#313131"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(5f);
        readAttributes(context, attrs);
    }

    public TimerCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(5f);
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#313131"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(5f);
        readAttributes(context, attrs);
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getAdjustmentFactor() {
        // Touch tolerance in pixels beyond both edges of the ring, used when SeekArc decides
        // whether a touch is on the track.
        return 100;
    }

    @Override
    public float getInnerRadius() {
        return innerRadius;
    }

    @Override
    public float getOuterRadius() {
        return outerRadius;
    }

    @Override
    public OnSeekChangeListener getSeekBarChangeListener() {
        return seekBarChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("==timer===", "===onDraw===" + getWidth() + "=====" + getHeight());
        // Layers matter: the white outer disc comes first, then both sectors drawn as wedges to
        // the center. The inner disc then hides the middle of the wedges so only a ring of each
        // shows, the dial follows, and the thumbs are drawn last so they stay on top.
        canvas.drawCircle(centerX, centerY, outerRadius, arcPaint);
        restArc.drawProgress(canvas, 270);
        workArc.drawProgress(canvas, 270);
        canvas.drawCircle(centerX, centerY, innerRadius, trackPaint);
        canvas.drawBitmap(dialBitmap, null, bounds, bitmapPaint);
        restArc.drawThumb(canvas);
        workArc.drawThumb(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("==timer===", "===onMeasure===" + getWidth() + "=====" + getHeight());
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("==timer===", "===onMeasure=2=" + w + "=====" + h);

        // The dial fits the smaller of the two spec sizes: 600 by 800 gives center (300, 400) and
        // outer radius 300, and with a 120 px inset the inner radius is 180.
        int size = Math.min(w, h);
        centerX = w / 2;
        centerY = h / 2;
        outerRadius = size / 2.0f;

        innerRadius = outerRadius - ringInset;
        float left = centerX - outerRadius;
        float top = centerY - outerRadius;
        float right = centerX + outerRadius;
        float bottom = centerY + outerRadius;

        // Both arcs share one bounding square, so their sectors have the same radius.
        restArc.setBounds(left, top, right, bottom);
        workArc.setBounds(left, top, right, bottom);
        restArc.applyGradient(centerX, centerY);
        workArc.applyGradient(centerX, centerY);


        bounds.set(centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);

        // Radii first, so updateThumbPosition places each thumb on the new track radius.
        restArc.updateRadii();
        restArc.updateProgress();
        restArc.updateThumbPosition();

        workArc.updateRadii();
        workArc.updateProgress();
        workArc.updateThumbPosition();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("timerCase", "event:[" + event.getX() + "," + event.getY() + "]-->" + event.toString());
        // Each new gesture re-decides the mode; when the thumbs overlap, both hits are true and
        // the choice waits for movement.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchMode = 0;
            boolean isTouchRight = workArc.hitThumb(event);
            boolean isLeftTouched = restArc.hitThumb(event);
            Log.i("timerCase", "-->isLeftTouched:" + isLeftTouched + ",isRightTouched:" + isTouchRight);
            if (isTouchRight && isLeftTouched) {
                touchMode = 3;
                touchDownX = event.getX();
                touchDownY = event.getY();
                Log.i("timerCase", "setAllCaseEvent:[" + event.getX() + "," + event.getY() + "]-->" + event.toString());
                // Consumed without passing the down event to either arc; the stored point is
                // replayed once a direction is known.
                return true;
            } else if (isTouchRight) {
                touchMode = 1;
            } else if (isLeftTouched) {
                touchMode = 2;
            }
        }
        Log.i("timerCase","isTouchRight:"+touchMode);
        switch (touchMode) {
            case 1:
                // The arc also receives the ACTION_DOWN itself, so the handle jumps to the touch
                // at once.
                return workArc.dispatchTouch(event);
            case 2:
                return restArc.dispatchTouch(event);
            case 3:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float differX = event.getX() - touchDownX;
                        Log.i("timerCase", "differ:" + differX);
                        if (differX != 0) {
                            // Rightward motion picks the work arc, which is clamped to the right
                            // half, and leftward motion picks the rest arc; a zero offset keeps
                            // waiting.
                            if (differX > 0) {
                                Log.i("timerCase","-->right touch");
                                touchMode = 1;
                                workArc.touchDown(touchDownX, touchDownY);
                                return workArc.dispatchTouch(event);
                            } else {
                                Log.i("timerCase","-->left touch");
                                touchMode = 2;
                                restArc.touchDown(touchDownX, touchDownY);
                                return restArc.dispatchTouch(event);
                            }
                        }
                        break;
                }
                break;
        }

        // Reached when no thumb was hit, and in mode 3 while the direction is undecided or on
        // ACTION_UP.
        return super.onTouchEvent(event);
    }

    public void setSeekBarChangeListener(OnSeekChangeListener seekBarChangeListener) {
        Log.i("action:", "setSeekBarChangeListener");
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Progress values come in steps of 5 from 5 to 90. The changed callbacks fire on every
     * accepted angle, including programmatic setProgress, and the released callbacks fire only on
     * ACTION_UP, right after a changed callback.
     */
    public interface OnSeekChangeListener {
        void onWorkChanged(TimerCircleSeekBar seekBar, int progress);

        void onWorkReleased(TimerCircleSeekBar seekBar, int progress);

        void onRestChanged(TimerCircleSeekBar seekBar, int progress);

        void onRestReleased(TimerCircleSeekBar seekBar, int progress);
    }
}
