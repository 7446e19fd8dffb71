/*
 * Keeps the on/off state in opened and draws from that state alone. The constructor installs an
 * internal toggling listener through the base setOnClickListener. The overridden
 * setOnClickListener only stores a second listener, so outside code cannot replace the toggling.
 * toggle flips the state, redraws, then calls the toggle listener and the extra click listener, in
 * that order.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a knob; a tap flips it and tells the listener.
 * setOpened changes the state without calling the listener.
 */
public class SwitchView extends View {

    public interface OnToggleChangedListener {
        void onToggleChanged(SwitchView view, boolean switchOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnToggleChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * Declared after the constructor but read only on click, by which time it holds whatever
     * setOnClickListener stored.
     */
    private OnClickListener extraClickListener;

    /**
     * A click listener set from outside runs after the switch has flipped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        extraClickListener = l;
    }

    private void toggle() {
        opened = !opened;
        invalidate();
        if (listener != null) {
            listener.onToggleChanged(this, opened);
        }
        if (extraClickListener != null) {
            extraClickListener.onClick(this);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnToggleChangedListener(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 50×30 dp; resolveSize keeps an exact size from the parent and caps
        // the default under an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(opened ? 0xFF4CD964 : 0xFFE5E5E5);
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob sits 2 px inside the track, h/2 from the chosen end: for h = 60 its radius is
        // 28, centred at x = 30 when off and at width − 30 when on.
        float r = h / 2 - 2;
        float cx = opened ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, r, paint);
    }
}
