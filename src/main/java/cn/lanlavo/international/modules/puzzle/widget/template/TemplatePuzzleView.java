/*
 * Hosts a grid of template item views inflated from a layout and routes every touch itself,
 * through a small state machine. A tap passes down to the children, a moving finger drags one
 * item's content, leaving the cell shows a floating copy, and releasing over another cell swaps
 * their path models. Two fingers scale the touched item. While a division is selected, all events
 * go to that division instead. Divisions of all items are grouped by shared screen coordinate, so
 * dragging one edge resizes every cell aligned with it. setTemplateData must run before
 * setPathList and setFrameSize.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePathModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TemplatePuzzleView extends FrameLayout implements TemplateItemView.PuzzleCallback {
    private List<TemplateItemView> itemViews;
    private ImageView dragFlowView;
    /**
     * 0 means idle, 3 means a finger is down but no drag has started, 1 means dragging content,
     * and 2 means pinch scaling.
     */
    private int touchMode = 0;
    private List<TemplatePathModel> pathModels;
    private TemplateItemView selectedItemView;
    private TemplateItemView currentTouchView;
    private SelectionCallback selectionCallback;
    private TemplatePuzzleLinearLayout puzzleLayout;
    /**
     * Half the floating bitmap's size, used to centre the floating copy on the finger; for
     * example, a 201-pixel-wide bitmap gives Math.round(100.5) = 101.
     */
    private int dragFlowHalfWidth;
    private int dragFlowHalfHeight;
    private PointF touchDownPoint = new PointF();
    /**
     * Finger distance and item scale captured at the second finger's down; each pinch move scales
     * relative to these.
     */
    private float startSpacing = 1f;
    private float startScale = 1.0f;

    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private long lastTouchTime = 0;
    private boolean isDividing = false;
    /**
     * Set when a second finger lands with nothing to scale, so its matching pointer-up is
     * swallowed instead of ending the gesture.
     */
    private boolean multiTouchPending = false;

    private DivisionView draggingDivision;
    /**
     * Keyed by side index (0 to 3, as passed to getDivisionAt); each value lists groups of
     * divisions that share one raw coordinate. It is null until the first touch after
     * setTemplateData.
     */
    private HashMap<Integer, List<List<DivisionView>>> divisionGroups;

    public TemplatePuzzleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplatePuzzleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Group order follows HashMap key iteration and is unspecified; callers only search the groups
     * with contains, so order does not matter.
     */
    private List<List<DivisionView>> toDivisionGroupList(HashMap<Integer, List<DivisionView>> map) {
        List<List<DivisionView>> res = new ArrayList<>();
        Set<Integer> keys = map.keySet();
        for (Integer key : keys) {
            res.add(map.get(key));
        }
        return res;
    }


    /**
     * Item locations are refreshed on every touch down, but groups are built only once per
     * template, from the positions seen at the first touch.
     */
    private void refreshDivisionGroups() {
        for (TemplateItemView itemView : itemViews) {
            itemView.updateLocation();
        }
        if (divisionGroups == null) {
            buildDivisionGroups();
        }
    }

    /**
     * lastTouchX/Y are not updated in division mode, so the division receives the coordinates
     * recorded before it was selected.
     */
    private boolean dispatchDivisionTouch(MotionEvent ev) {
        if (draggingDivision != null) {
            return draggingDivision.handleTouch(ev, lastTouchX, lastTouchY);
        }
        return false;
    }

    private boolean handleTouchEvent(MotionEvent event) {
        LogUtils.e("=========event========" + event.toString());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1 || touchMode == 3) {

                    // Delta is last minus current, so positive values mean the finger moved toward
                    // smaller coordinates.
                    int x = (int) (lastTouchX - event.getX());
                    int y = (int) (lastTouchY - event.getY());
                    if (touchMode == 3) {
                        // While still in mode 3, the early return below skips recordTouchDown, so
                        // lastTouch still holds the ACTION_DOWN values and the 100 ms is measured
                        // from the down event.
                        if ((x > 10 && y > 10) || (System.currentTimeMillis() - lastTouchTime >= 100)) {
                            touchMode = 1;
                        } else {
                            return true;
                        }
                    }
                    if (currentTouchView != null) {
                        // Each move drags by the delta since the previous event, because
                        // recordTouchDown runs at the end of every handled move.
                        currentTouchView.dragBy(x, y);
                        //当当前选中的VIew要被替换时，替换选中效果。
                        if (!currentTouchView.containsTouch(event) || currentTouchView.isContentHidden()) {
                            // Alpha 0 marks the floating copy as not yet shown, so the bitmap and
                            // its half sizes are set up only once per drag.
                            if (dragFlowView.getAlpha() == 0) {
                                currentTouchView.setContentGone(true);
                                Bitmap flowBitmap = currentTouchView.getFlowBitmap();
                                dragFlowView.setImageBitmap(flowBitmap);
                                dragFlowHalfWidth = Math.round(flowBitmap.getWidth() / 2f);
                                dragFlowHalfHeight = Math.round(flowBitmap.getHeight() / 2f);
                            }
                            dragFlowView.layout((int) (event.getX() - dragFlowHalfWidth), (int) (event.getY() - dragFlowHalfHeight), (int) (event.getX() + dragFlowHalfWidth), (int) (event.getY() + dragFlowHalfHeight));
                            dragFlowView.setAlpha(0.6f);
                            for (TemplateItemView itemView : itemViews) {
                                if (itemView.containsTouch(event)) {
                                    if (selectedItemView != null) {
                                        selectedItemView.setSelected(false);
                                    }
                                    // Returning to the dragged cell itself clears the highlight,
                                    // so no swap target is marked.
                                    if (itemViews.indexOf(currentTouchView) == itemViews.indexOf(itemView)) {
                                        selectedItemView = null;
                                    } else {
                                        selectedItemView = itemView;
                                        itemView.setSelected(true);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                } else if (touchMode == 2) {
                    // Pinch: scale relative to the spacing recorded when the second finger went down
                    float spacing = calculateSpacing(event);
                    // Ignores changes under 50 px; for example, a start of 200 and a current
                    // spacing of 300 gives scale 1.5 times startScale.
                    if (Math.abs(spacing - startSpacing) > 50) {
                        float scale = spacing / startSpacing;
                        if (currentTouchView != null) {
                            currentTouchView.setScale(scale * startScale);
                        }
                    }
                }
                // Stores this event's position and time as the base for the next move delta.
                recordTouchDown(event);
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(event.getX(), event.getY());
                // Starts in the pending state; a move only becomes a drag after the threshold in
                // ACTION_MOVE is passed.
                touchMode = 3;
                recordTouchDown(event);
                refreshDivisionGroups();
                // Passes the down event on to the children, unlike the later events, which this
                // view consumes itself.
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // With no touched item, or its content hidden by a drag, there is nothing to
                // scale, so the gesture continues as before.
                if (currentTouchView == null || currentTouchView.isContentHidden()) {
                    multiTouchPending = true;
                    break;
                }
                startSpacing = calculateSpacing(event);
                startScale = currentTouchView.getCurrentScale();
                // Fingers 50 px apart or less do not enter pinch mode, which keeps the later
                // spacing ratio from having a tiny divisor.
                if (startSpacing > 50) {
                    touchMode = 2;
                }
                break;
            // Without a pending flag, this case falls through to ACTION_UP, so lifting either
            // finger ends the pinch.
            case MotionEvent.ACTION_POINTER_UP:
                if (multiTouchPending) {
                    multiTouchPending = false;
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                    if (currentTouchView != null) {
                        if (currentTouchView.isContentHidden()) {
                            dragFlowView.setAlpha(0);
                        }
                        // The swap target is found from the finger's position at release; only the
                        // first item containing it is used.
                        currentTouchView.correctDrag();
                        for (TemplateItemView itemView : itemViews) {
                            if (itemView.containsTouch(event)) {
                                int selectedIndex = itemViews.indexOf(currentTouchView);
                                int touchIndex = itemViews.indexOf(itemView);
                                if (selectedIndex != touchIndex) {
                                    currentTouchView.swapPathModel(itemView);
                                    // pathModels can be shorter than itemViews when several paths
                                    // were cycled over the items, so each index is checked before
                                    // writing.
                                    if (selectedIndex < pathModels.size()) {
                                        pathModels.set(selectedIndex, currentTouchView.getPathModel());
                                    }
                                    if (touchIndex < pathModels.size()) {
                                        pathModels.set(touchIndex, itemView.getPathModel());
                                    }
                                } else {
                                    if (currentTouchView.isContentHidden()) {
                                        // Dropping back on its own cell after the content was
                                        // hidden reapplies the same path.
                                        currentTouchView.setPath(currentTouchView.getPathModel());
                                    }
                                }
                                break;
                            }
                        }
                        currentTouchView.setContentGone(false);
                        if (selectedItemView != null) {
                            selectedItemView.clearSelection();
                        }
                    }
                } else if (touchMode == 2) {
                    if (currentTouchView != null) {
                        currentTouchView.resetScaleIfSmall();
                    }
                } else if (touchMode == 3) {
                    // Reset comes before the early return, so the next gesture starts idle; the up
                    // event then reaches the children, completing a tap.
                    touchMode = 0;
                    return super.dispatchTouchEvent(event);
                }
                touchMode = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1; it needs at least two pointers in the
     * event.
     */
    private float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * For each item, division 2 and division 3 are grouped by raw X, and divisions 0 and 1 by raw
     * Y. For example, two items whose division 3 both sit at raw X 540 land in one group, so
     * dragging one moves the other.
     */
    private void buildDivisionGroups() {
        divisionGroups = new HashMap<>();
        HashMap<Integer, List<DivisionView>> leftDivisions = new HashMap<>();
        HashMap<Integer, List<DivisionView>> rightDivisions = new HashMap<>();
        HashMap<Integer, List<DivisionView>> topDivisions = new HashMap<>();
        HashMap<Integer, List<DivisionView>> bottomDivisions = new HashMap<>();
        for (TemplateItemView itemView : itemViews) {
            DivisionView div = itemView.getDivisionAt(2);
            addToDivisionGroup(div, div.getRawX(), leftDivisions);

            div = itemView.getDivisionAt(3);
            addToDivisionGroup(div, div.getRawX(), rightDivisions);

            div = itemView.getDivisionAt(0);
            addToDivisionGroup(div, div.getRawY(), topDivisions);

            div = itemView.getDivisionAt(1);
            addToDivisionGroup(div, div.getRawY(), bottomDivisions);
        }
        divisionGroups.put(2, toDivisionGroupList(leftDivisions));
        divisionGroups.put(3, toDivisionGroupList(rightDivisions));
        divisionGroups.put(0, toDivisionGroupList(topDivisions));
        divisionGroups.put(1, toDivisionGroupList(bottomDivisions));
    }

    /**
     * Registers this view as the layout's callback, so item selection, touch view and division
     * drags are reported here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_template_puzzle, this);
        puzzleLayout = (TemplatePuzzleLinearLayout) findViewById(R.id.tpll_content_layout);
        puzzleLayout.setOrientation(LinearLayout.VERTICAL);
        puzzleLayout.setTemplateImageViewCallback(this);

        dragFlowView = (ImageView) findViewById(R.id.iv_drag_flow);
    }


    private boolean hasItems() {
        return itemViews != null && !itemViews.isEmpty();
    }

    private void recordTouchDown(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        lastTouchTime = System.currentTimeMillis();
    }


    @Override
    public void setCurrentTouchView(TemplateItemView currentTouchView) {
        this.currentTouchView = currentTouchView;
    }


    /**
     * Applies the same padding on all four sides of each item; itemViews must already be set by
     * setTemplateData.
     */
    public void setFrameSize(int width) {
        for (TemplateItemView item : itemViews) {
            item.setPadding(width, width, width, width);
        }
    }


    /**
     * Get-or-create: divisions with an equal coordinate are appended to one shared list.
     */
    private void addToDivisionGroup(DivisionView div, int id, HashMap<Integer, List<DivisionView>> divisionGroup) {
        List<DivisionView> group = divisionGroup.containsKey(id) ? divisionGroup.get(id) : null;
        if (group == null) {
            group = new ArrayList<>();
        }
        group.add(div);
        divisionGroup.put(id, group);
    }

    /**
     * Resetting the groups to null makes the next touch down rebuild them for the new items.
     */
    public void setTemplateData(TemplatePuzzleModel puzzleModel) {
        puzzleLayout.removeAllViews();
        if (divisionGroups != null) {
            divisionGroups.clear();
        }
        divisionGroups = null;
        itemViews = puzzleLayout.layoutRoot(puzzleModel);
    }

    /**
     * A single path is copied into one new model per item, because i % 1 is always 0. A longer
     * list is kept as the caller's own list and later changed in place by swaps.
     */
    public void setPathList(List<TemplatePathModel> path) {
        if (path.size() == 1) {
            pathModels = new ArrayList<>();
            int fillSize = getSize();
            for (int i = 0; i < fillSize; i++) {
                int index = i % path.size();
                pathModels.add(new TemplatePathModel(path.get(index).getUri()));
            }
        } else {
            pathModels = path;
        }
        if (hasItems()) {
            int pathSize = pathModels.size();
            // Items cycle through the paths; for example, 3 paths over 5 items give paths 0, 1, 2,
            // 0, 1.
            for (int i = 0; i < itemViews.size(); i++) {
                int index = i % pathSize;
                itemViews.get(i).setPath(pathModels.get(index));
            }
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    public int getSize() {
        if (itemViews != null) {
            return itemViews.size();
        }
        return 0;
    }

    /**
     * Deselects the previous item first, then tells the callback whether the selection is now
     * empty or set.
     */
    @Override
    public void onSelected(TemplateItemView itemView) {
        if (selectedItemView != null) {
            selectedItemView.setSelected(false);
        }
        selectedItemView = itemView;
        if (selectionCallback != null) {
            if (selectedItemView == null) {
                selectionCallback.onItemCleared();
            } else {
                selectionCallback.onItemSelected();
            }
        }
    }

    /**
     * Finds the group on side id that contains the dragged division. It then resizes every other
     * member of the group that is not a direct child of the reporting layout.
     */
    @Override
    public void onDivisionDragX(TemplatePuzzleLinearLayout layout, DivisionView div, int orientation, int id, int amount) {
        if (hasItems()) {//Division横向拖动
            List<List<DivisionView>> lists = divisionGroups.get(id);
            List<DivisionView> groupDivisions = null;
            for (List<DivisionView> group : lists) {
                if (group.contains(div)) {
                    groupDivisions = group;
                    break;
                }
            }
            // A division missing from every group of that side is ignored.
            if (groupDivisions == null) {
                return;
            }
            for (DivisionView divisionView : groupDivisions) {
                if (layout.indexOfChild(divisionView.getSelfView()) >= 0) {
                    continue;
                }
                divisionView.changeSameWidth(amount);
            }
        }
    }

    @Override
    public void onDivisionSelected(DivisionView div, boolean selected) {
        isDividing = selected;
        if (selected) {
            draggingDivision = div;
        } else {
            draggingDivision = null;
        }
    }

    @Override
    public void onDivisionDragY(TemplatePuzzleLinearLayout layout, DivisionView div, int orientation, int id, int amount) {
        //Division纵向拖动
        if (hasItems()) {
            List<List<DivisionView>> lists = divisionGroups.get(id);
            List<DivisionView> groupDivisions = null;
            for (List<DivisionView> group : lists) {
                if (group.contains(div)) {
                    groupDivisions = group;
                    break;
                }
            }
            if (groupDivisions == null) {
                return;
            }
            for (DivisionView divisionView : groupDivisions) {
                if (layout.indexOfChild(divisionView.getSelfView()) >= 0) {
                    continue;
                }
                divisionView.changeSameHeight(amount);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isDividing) {
            LogUtils.e("===division=====super.dispatchTouchEvent(event)=====");
            return dispatchDivisionTouch(event);
        }
        return handleTouchEvent(event);
    }


    public TemplateItemView getSelectTemplateItemView() {
        return selectedItemView;
    }

    public Bitmap getPrintBitmap() {
        return ViewBitmapUtils.getViewBitmap(puzzleLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec sets both dimensions: the width stays and the height is width /
        // 0.7, so 700 px wide gives 1000 px tall, both EXACTLY.
        int heightSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int tempH = (int) (heightSize / 0.7f);
        int widthSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(tempH, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public int[] getPuzzleViewLocation() {
        int[] result = new int[2];
        getLocationOnScreen(result);
        return result;
    }

    /**
     * Notified from onSelected with whether an item is now selected or the selection was cleared.
     */
    public interface SelectionCallback {
        void onItemSelected();

        void onItemCleared();
    }


}
