/*
 * Vertical picker that draws the adapter's item views itself, without adding them as children. One
 * row height is measured from the current item, cached in itemHeight, and reset whenever the
 * adapter or its data changes. Touch moves add to scrollingOffset. scrollBy turns each whole row
 * of offset into a setCurrentItem call. settle rounds what remains to the nearest row when the
 * finger lifts. setCurrentItem is the single place where currentItem changes and the changing
 * listeners are called. Scrolling listeners hear the first move of a drag and its settle.
 */
package cn.lanlavo.international.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import wheeladapters.WheelAdapter;
import wheellistener.OnWheelChangedListener;
import wheellistener.OnWheelScrollListener;

/**
 * A vertical picker wheel: visibleItems rows of the adapter with the current item in the middle
 * band. Dragging turns it one row per item height and it settles on the nearest row; with cyclic
 * set the rows wrap around. Listeners hear every change of the current item and the start and end
 * of each drag.
 */
public class WheelView extends View {

    /**
     * Told the height of one row once the wheel has measured its items.
     */
    public interface ItemHeightListener {
        void onItemHeight(int itemHeight);
    }

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * A value of 0 means "not measured yet". measureItemHeight recomputes the height and caches
     * it.
     */
    private int itemHeight;
    /**
     * Pixel drag not yet turned into item changes. scrollBy keeps it smaller than one row, and
     * settle returns it to 0.
     */
    private int scrollingOffset;
    private float lastTouchY;
    /**
     * Set on the first move of a drag, so a tap without movement sends no scrolling events.
     */
    private boolean scrolling;

    private int lineColor = 0xFFE5E5E5;
    private int selectBgColor = 0;
    /**
     * Gradient colours for the fades, listed from the outer edge towards the centre.
     */
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private boolean shadowsDrawOutOfLine;
    private Drawable wheelBackground;
    private Drawable wheelForeground;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private ItemHeightListener itemHeightListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Changed data can change row size, so the cached height is dropped and the wheel is
            // laid out again.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------------------------- settings

    public void setViewAdapter(WheelAdapter viewAdapter) {
        // The old adapter is unregistered so that its changes no longer reset this wheel.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Clearing the cached height makes the next measure compute it from the new adapter's
        // views.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        // Changes the wheel's measured height (row height times count), so a new layout pass is
        // needed.
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * Colour of the middle band behind the current item (0 for none).
     */
    public void setSelectBgColor(int color) {
        selectBgColor = color;
        invalidate();
    }

    /**
     * Colours of the fade over the top and bottom rows: edge, middle, inner end.
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    /**
     * With true the fades stop at the middle band's lines instead of covering half the wheel.
     */
    public void setShadowsDrawOutOfLine(boolean outOfLine) {
        shadowsDrawOutOfLine = outOfLine;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        // Loaded with the context theme, so theme attributes inside the drawable resolve.
        wheelBackground = getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    public void setWheelForeground(int resource) {
        wheelForeground = getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    public void setItemHeightListener(ItemHeightListener listener) {
        itemHeightListener = listener;
        // A listener added after the first measure receives the cached height right away instead
        // of waiting for the next measure.
        if (listener != null && itemHeight > 0) {
            listener.onItemHeight(itemHeight);
        }
    }

    // ---------------------------------------------------------------- current item

    private int itemsCount() {
        // Without an adapter the wheel counts as empty. Setting the item, drawing rows and touch
        // handling then do nothing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item (wrapped round on a cyclic wheel, ignored when out of range otherwise)
     * and tells the listeners; animated is accepted for callers and the move is immediate.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps the index into 0..count-1 for either sign. With 10 items, -1 gives 9, -11
            // gives 9 and 23 gives 3.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners are called from a copy of the list, so one may remove itself during the
            // callback without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        // The view is redrawn even when the index is unchanged, so a drag that ends on the same
        // item still repaints without its offset.
        invalidate();
    }

    public void selectItem(int index, boolean animated) {
        setCurrentItem(index, animated);
    }

    public void stopScrolling() {
        // Only settles when a drag is in progress or the rows are off centre. Otherwise the
        // listeners would hear a finish with no start.
        if (scrollingOffset != 0 || scrolling) {
            settle();
        }
    }

    public void invalidateWheel(boolean clearCaches) {
        // With clearCaches the row height is measured again. This suits item views whose size has
        // changed.
        if (clearCaches) {
            itemHeight = 0;
            requestLayout();
        }
        invalidate();
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Both names add to the same list. A listener added through either name hears every item
     * change, during drags too.
     */
    public void addChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void removeChangedListener(OnWheelChangedListener listener) {
        removeChangingListener(listener);
    }

    public void clearChangingListeners() {
        changingListeners.clear();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    // ---------------------------------------------------------------- layout and drawing

    private View itemView(int index) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            // Uses the same wrapping as setCurrentItem, so the rows above item 0 on a cyclic wheel
            // show the last items.
            index = ((index % count) + count) % count;
        }
        // No view is offered for reuse, so the adapter builds a new view for every row on every
        // draw.
        return adapter.getItemView(index, null, (ViewGroup) null);
    }

    private int measureItemHeight(int width) {
        // Uses the cached height when there is one. The item views are measured only after the
        // cache has been cleared.
        if (itemHeight > 0) {
            return itemHeight;
        }
        float density = getResources().getDisplayMetrics().density;
        int height = 0;
        View view = itemView(currentItem);
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Row height is the current item's natural height plus 16 dp, and never less than 36
            // dp. At density 2, a 30 px view gives 62 px, which is raised to 72 px.
            height = view.getMeasuredHeight() + (int) (16 * density);
        }
        itemHeight = Math.max(height, (int) (36 * density));
        // Called each time the height is recomputed, not only the first time.
        if (itemHeightListener != null) {
            itemHeightListener.onItemHeight(itemHeight);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit from the parent, the wheel takes 120 dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (120 * getResources().getDisplayMetrics().density);
        }
        // The wheel asks for visibleItems full rows. For example, 72 px rows times 5 give 360 px,
        // then resolveSize applies the parent's limit.
        int height = measureItemHeight(width) * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (wheelBackground != null) {
            wheelBackground.setBounds(0, 0, width, height);
            wheelBackground.draw(canvas);
        }
        int rowHeight = measureItemHeight(width);
        // Top of the middle band, which holds the current item. With a height of 360 and rows of
        // 72 it starts at 144.
        int bandTop = (height - rowHeight) / 2;
        if (selectBgColor != 0) {
            paint.setColor(selectBgColor);
            canvas.drawRect(0, bandTop, width, bandTop + rowHeight, paint);
        }
        // One extra row on each side is drawn, so rows sliding in during a drag are already
        // painted. Five visible items draw offsets -3 to 3, seven rows in total.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            View view = itemView(currentItem + i);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, rowHeight);
            canvas.save();
            // Row i is placed i rows from the band and shifted by the live drag offset. A positive
            // offset moves every row down.
            canvas.translate(0, bandTop + i * rowHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        canvas.drawLine(0, bandTop, width, bandTop, paint);
        canvas.drawLine(0, bandTop + rowHeight, width, bandTop + rowHeight, paint);
        // The fades either stop at the band's lines or each cover half the view, meeting in the
        // middle.
        int shadowHeight = shadowsDrawOutOfLine ? bandTop : height / 2;
        GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        top.setBounds(0, 0, width, shadowHeight);
        top.draw(canvas);
        GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        bottom.setBounds(0, height - shadowHeight, width, height);
        bottom.draw(canvas);
        if (wheelForeground != null) {
            // The foreground covers only the middle band, unlike the background, which fills the
            // whole view.
            wheelForeground.setBounds(0, bandTop, width, bandTop + rowHeight);
            wheelForeground.draw(canvas);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // Events are still consumed when the wheel is disabled or empty, so they do not pass
            // to views behind it.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag after it has
                    // started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                // The change since the last event is applied, not the total change since the
                // finger went down.
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the rows by dy pixels; each full row moves the current item by one (down the list
     * when dragging up).
     */
    private void scrollBy(int dy) {
        scrollingOffset += dy;
        // Guards the division while itemHeight is still 0 before the first measure.
        int rowHeight = Math.max(1, itemHeight);
        // Integer division gives whole rows, rounded towards zero. With 72 px rows and an offset
        // of 80, rows is 1: the current item goes back by one and 8 px stay in the offset.
        int rows = scrollingOffset / rowHeight;
        if (rows != 0) {
            int target = currentItem - rows;
            int count = itemsCount();
            if (!cyclic) {
                // A wheel that is not cyclic stops at the first and last items. The offset is
                // still reduced by the whole rows, so the rows never drift more than one row.
                target = Math.max(0, Math.min(count - 1, target));
            }
            setCurrentItem(target);
            scrollingOffset -= rows * rowHeight;
        }
        invalidate();
    }

    private void settle() {
        int rowHeight = Math.max(1, itemHeight);
        // More than half a row of leftover drag moves one more item in the drag direction. With 72
        // px rows, an offset of -40 advances to the next item, while -30 stays.
        if (Math.abs(scrollingOffset) > rowHeight / 2) {
            int target = currentItem - Integer.signum(scrollingOffset);
            // On a wheel that is not cyclic, that extra step is dropped at either end.
            if (cyclic || (target >= 0 && target < itemsCount())) {
                setCurrentItem(target);
            }
        }
        // The offset is always cleared here, so the rows snap to place even when the item does not
        // change.
        scrollingOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
