/*
 * Draws a dim overlay on the activity's decor view with a transparent cut-out over one target
 * view, and places an optional custom view next to that cut-out. GuideViewBuilder collects the
 * settings, and build() creates the overlay and links it back to the builder, which every later
 * step reads. show() attaches the overlay, records the target's id in private preferences and
 * posts layoutGuide(), which finds the target and positions the custom view once layout has run.
 * onDraw then paints the dim layer and clears the hole. A tap calls the builder's dismiss(), which
 * removes the overlay from its parent.
 */
package cn.lanlavo.international.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A one-time guide over an activity: the screen is dimmed except for a hole around the target
 * view, and a custom view is placed beside the target. A guide counts as shown once it has been
 * shown for that target id; isShown() tells, so callers show it only once.
 */
public class GuideView extends FrameLayout {

    private static final String PREFS = "guide_view";

    public enum Direction {LEFT, TOP, RIGHT, BOTTOM}

    public enum MyShape {CIRCULAR, RECTANGULAR}

    private final Paint dimPaint = new Paint();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private GuideViewBuilder builder;

    private GuideView(Context context) {
        super(context);
        // A FrameLayout does not call onDraw by default; without this the dim layer and the hole
        // would never be painted.
        setWillNotDraw(false);
        // Drawing into a separate software layer lets the CLEAR mode of holePaint erase the dim
        // pixels to transparent, so the activity shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        final Activity activity = builder.activity;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // When the overlay is already attached, a second show() does nothing, so it is never added
        // twice.
        if (getParent() != null) {
            return;
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posted so that positions and sizes are read after the overlay and the target have been
        // laid out; read at once, they could still be zero.
        post(new Runnable() {
            @Override
            public void run() {
                layoutGuide();
            }
        });
        // The flag is written as soon as the guide appears, not when it is closed, so isShown()
        // reports true even if the user never taps it.
        markShown(activity, builder.targetView);
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Computes the hole from the target's window position minus this overlay's own, so the hole is
     * in overlay coordinates; a target at (100, 400) sized 200×80 in an overlay at (0, 0) gives
     * hole (100, 400, 300, 480). Without a target the hole keeps its previous value, which is
     * empty on first use.
     */
    private void layoutGuide() {
        View target = builder.targetView;
        int[] own = new int[2];
        getLocationInWindow(own);
        if (target != null) {
            int[] loc = new int[2];
            target.getLocationInWindow(loc);
            hole.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + target.getWidth(), loc[1] - own[1] + target.getHeight());
        }
        View custom = builder.customView;
        if (custom != null) {
            // layoutGuide can run again, but the custom view is added only the first time.
            if (custom.getParent() == null) {
                addView(custom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // AT_MOST with the overlay's size lets the custom view take its wrap_content size, but
            // never more than the overlay.
            custom.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            // Starts centred on the hole; each direction then moves one axis to the hole's edge
            // and keeps the other centred. With the hole above and a 160×50 custom view, BOTTOM
            // gives x = 200 − 80 = 120 and y = 480.
            float x = hole.centerX() - custom.getMeasuredWidth() / 2f;
            float y = hole.centerY() - custom.getMeasuredHeight() / 2f;
            switch (builder.direction) {
                case TOP:
                    y = hole.top - custom.getMeasuredHeight();
                    break;
                case BOTTOM:
                    y = hole.bottom;
                    break;
                case LEFT:
                    x = hole.left - custom.getMeasuredWidth();
                    break;
                case RIGHT:
                    x = hole.right;
                    break;
            }
            // Offsets are added after the direction is applied, and the result is clamped so the
            // custom view stays fully inside the overlay: never below 0 and never past the width
            // minus its own width.
            custom.setX(Math.max(0, Math.min(getWidth() - custom.getMeasuredWidth(), x + builder.offsetX)));
            custom.setY(Math.max(0, Math.min(getHeight() - custom.getMeasuredHeight(), y + builder.offsetY)));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole overlay is dimmed first; the hole is then erased from it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        // With no target, or a zero-sized one, only the dim layer is drawn.
        if (hole.isEmpty()) {
            return;
        }
        if (builder.shape == MyShape.CIRCULAR) {
            // The circle spans the hole's longer side plus the builder radius as a margin: a
            // 200×80 hole with radius 10 gives 100 + 10 = 110.
            float radius = Math.max(hole.width(), hole.height()) / 2f + builder.radius;
            canvas.drawCircle(hole.centerX(), hole.centerY(), radius, holePaint);
        } else {
            // For the rectangle, radius is the corner rounding instead of a margin, so 0 gives
            // sharp corners.
            canvas.drawRoundRect(hole, builder.radius, builder.radius, holePaint);
        }
    }

    /**
     * There is one flag per view id, so targets with the same id share it; with no target the key
     * uses 0.
     */
    private static String keyOf(View target) {
        return "shown_" + (target == null ? 0 : target.getId());
    }

    private static void markShown(Context context, View target) {
        // apply() updates the in-memory preferences at once and writes them to disk later.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(keyOf(target), true).apply();
    }

    /**
     * Direction, shape, radius and offsets are read by the overlay each time it lays out and
     * draws, so changing them after build() still takes effect; the background colour is copied
     * only in build().
     */
    public static class GuideViewBuilder {
        private final Activity activity;
        private View targetView;
        private View customView;
        private Direction direction = Direction.BOTTOM;
        private MyShape shape = MyShape.RECTANGULAR;
        private int radius;
        private int offsetX;
        private int offsetY;
        /**
         * A colour resource id; 0 selects the fixed default dim colour that build() sets.
         */
        private int backgroundColorRes;
        /**
         * True by default, so a tap closes the guide even without setDismissOnClick(). Set it to
         * false with no dismiss-on-click to keep the guide until dismiss() is called.
         */
        private boolean cancelable = true;
        private boolean dismissOnClick;
        /**
         * The last overlay built; dismiss() acts only on this one.
         */
        private GuideView guideView;

        private GuideViewBuilder(Activity activity) {
            this.activity = activity;
        }

        public static GuideViewBuilder create(Activity activity) {
            return new GuideViewBuilder(activity);
        }

        public GuideViewBuilder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        /**
         * Whether the guide for this target has been shown before.
         */
        public boolean isShown() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Reads the same key that markShown writes, so the target must be set before asking; a
            // builder with no target asks about key 0.
            return prefs.getBoolean(keyOf(targetView), false);
        }

        public GuideViewBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public GuideViewBuilder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public GuideViewBuilder setShape(MyShape shape) {
            this.shape = shape;
            return this;
        }

        public GuideViewBuilder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public GuideViewBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public GuideViewBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public GuideViewBuilder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        /**
         * A tap anywhere on the guide closes it.
         */
        public GuideViewBuilder setDismissOnClick() {
            this.dismissOnClick = true;
            return this;
        }

        public GuideView build() {
            // Each call makes a new overlay and replaces guideView, so an earlier overlay can then
            // only be removed through its own hide().
            guideView = new GuideView(activity);
            guideView.builder = this;
            if (backgroundColorRes != 0) {
                guideView.dimPaint.setColor(ContextCompat.getColor(activity, backgroundColorRes));
            } else {
                guideView.dimPaint.setColor(0x99000000);
            }
            // Being clickable makes the overlay take every tap instead of passing it to the
            // activity beneath, even when the tap does not close it.
            guideView.setClickable(true);
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either flag closes the guide; both together act the same as either alone.
                    if (dismissOnClick || cancelable) {
                        dismiss();
                    }
                }
            });
            return guideView;
        }

        /**
         * Before build() there is no overlay, and nothing happens.
         */
        public void dismiss() {
            if (guideView != null) {
                guideView.hide();
            }
        }
    }
}
