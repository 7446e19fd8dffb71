/*
 * One cell of the puzzle: a LinearLayout that inflates a TemplateImageView inside a padded frame
 * plus four DivisionView handles, and passes picture edits straight to the image view. The owning
 * TemplatePuzzleLinearLayout links each cell to its neighbours through an EdgeCallbackSet. As a
 * TemplateEdgeListener, the cell answers neighbour edge moves either by resizing itself from sizes
 * saved by cacheSize or by handing the change to its parent layout. A PuzzleCallback must be set
 * before touches, clicks, divider moves or updateLocation, because those paths call it without a
 * null check. updateLocation keeps the cell's offset inside the puzzle view, which containsTouch
 * and the handle positions depend on.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePathModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;

public class TemplateItemView extends LinearLayout implements TemplateEdgeListener {

    /**
     * Hooks the cell uses to report to the puzzle that owns it: divider drags, selection, the cell
     * under a finger and the puzzle's screen position.
     */
    public interface PuzzleCallback {
        void onDivisionDragX(TemplatePuzzleLinearLayout groupView, DivisionView divisionView, int shift, int posStart, int posEnd);
        void onDivisionDragY(TemplatePuzzleLinearLayout groupView, DivisionView divisionView, int shift, int posStart, int posEnd);
        void onSelected(TemplateItemView itemView);
        void onDivisionSelected(DivisionView divisionView, boolean isSelected);
        void setCurrentTouchView(TemplateItemView itemView);

        /**
         * 返回视图在屏幕上的位置
         * @return 长度为2的整型数组, x y
         */
        int[] getPuzzleViewLocation();
    }

    private TemplateImageView imageView;
    private FrameLayout fl_content;
    private DivisionView startDivision;
    private DivisionView endDivision;
    private DivisionView topDivision;
    private DivisionView bottomDivision;

    /**
     * Neighbour listeners for each side. setPadding and the divider callback read them, and a null
     * side marks an outer edge.
     */
    private EdgeCallbackSet neighbors;

    /**
     * Offset of this cell inside the puzzle view, set by updateLocation and read by containsTouch.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Size saved by cacheSize or updateLocation. Edge and offset changes are added to these rather
     * than to the current size, so a running drag total can be passed on each move.
     */
    private int cachedWidth, cachedHeight;
    private PuzzleCallback callback;

    /**
     * Only the constructor that takes a parent layout sets this, yet the divider callback and the
     * edge handlers dereference it.
     */
    private TemplatePuzzleLinearLayout parentLayout;

    public TemplateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TemplateItemView(Context context, TemplatePuzzleLinearLayout parentLayout) {
        super(context);
        this.parentLayout = parentLayout;
        initViews(context);
    }

    public TemplateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        neighbors = new EdgeCallbackSet();

        LayoutInflater.from(context).inflate(R.layout.layout_template_imag_view, this);
        imageView = (TemplateImageView) findViewById(R.id.tiv_content);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        // 位置编号: 0 上 1 下 2 左 3 右
        startDivision = (DivisionView) findViewById(R.id.dv_start_0);
        // These codes are the same ones getDivisionAt maps back to handles.
        startDivision.setLocation(2);

        endDivision = (DivisionView) findViewById(R.id.dv_end_1);
        endDivision.setLocation(3);

        topDivision = (DivisionView) findViewById(R.id.dv_top_2);
        topDivision.setLocation(0);

        bottomDivision = (DivisionView) findViewById(R.id.dv_bottom_3);
        bottomDivision.setLocation(1);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles selection. A cell that was not selected reports itself and one that was
                // reports null; the side labels are refreshed in both cases.
                boolean selected = isSelected();
                setSelected(!selected);
                if (!selected) {
                    callback.onSelected(TemplateItemView.this);
                } else {
                    callback.onSelected(null);
                }
                neighbors.notifyEdgeLabels();
            }
        });

        DivisionView.DivisionCallback divisionCallback = getDivisionViewCallback();
        startDivision.setDivisionViewCallback(divisionCallback);
        endDivision.setDivisionViewCallback(divisionCallback);
        topDivision.setDivisionViewCallback(divisionCallback);
        bottomDivision.setDivisionViewCallback(divisionCallback);
    }

    public void applyLayout(int parentOrientation, TemplatePuzzleItemModel itemModel) {
        if(itemModel == null) {
            return;
        }
        // The cast needs LinearLayout params, so the view must already be added to a LinearLayout;
        // buildChildren adds it before calling this.
        LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.weight = itemModel.getWeight();

        // The size along the parent's orientation is 0, so the weight alone shares out that axis;
        // the other axis fills the parent.
        switch (parentOrientation) {
            case LinearLayout.HORIZONTAL:
                lp.width = 0;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case LinearLayout.VERTICAL:
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = 0;
                break;
            default:
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        setLayoutParams(lp);
    }

    private void applyPathModel(TemplatePathModel pathModel) {
        imageView.setPathModel(pathModel);
    }

    @NonNull
    private DivisionView.DivisionCallback getDivisionViewCallback() {
        return new DivisionView.DivisionCallback() {
            @Override
            public void onWidthDividerMoved(int shift, int posStart, int posEnd) {
                // A width divider move is forwarded only when the parent is not horizontal. The
                // handle reported is the one at posStart, using the getDivisionAt codes.
                if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                    return;
                }
                callback.onDivisionDragX(parentLayout, getDivisionAt(posStart), shift, posStart, posEnd);
            }

            @Override
            public void onHeightDividerMoved(int shift, int posStart, int posEnd) {
                // Counterpart for height: moves are dropped when the parent is vertical.
                if(parentLayout.getOrientation() == LinearLayout.VERTICAL) {
                    return;
                }
                callback.onDivisionDragY(parentLayout, getDivisionAt(posStart), shift, posStart, posEnd);
            }

            @Override
            public TemplateEdgeListener getLeftBlock() {
                return neighbors.getLeftCallback();
            }

            @Override
            public TemplateEdgeListener getRightBlock() {
                return neighbors.getRightCallback();
            }

            @Override
            public TemplateEdgeListener getTopBlock() {
                return neighbors.getTopCallback();
            }

            @Override
            public TemplateEdgeListener getBottomBlock() {
                return neighbors.getBottomCallback();
            }

            @Override
            public TemplateItemView getItemView() {
                return TemplateItemView.this;
            }

            @Override
            public void onDragStateChanged(DivisionView crossedView, boolean isDrag) {
                callback.onDivisionSelected(crossedView, isDrag);
            }
        };
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the inner frame and only on sides that have a neighbour, so the puzzle's
        // outer edges stay flush. The LinearLayout itself gets no padding, because super is not
        // called.
        fl_content.setPadding(neighbors.getLeftCallback() == null ? 0 : left, neighbors.getTopCallback() == null ? 0 : top, neighbors.getRightCallback() == null ? 0 : right, neighbors.getBottomCallback() == null ? 0 : bottom);
    }

    @Override
    public void onEdgeAdjusted(int adjustment) {
        // In a vertical parent all cells share the parent's width, so the whole parent resizes;
        // otherwise only this cell does. For example, cachedWidth 400 and adjustment -30 give a
        // fixed width of 370, and weight 0 keeps the weight from overriding it.
        if(parentLayout.getOrientation() == LinearLayout.VERTICAL) {
            parentLayout.onEdgeAdjusted(adjustment);
        } else {
            LinearLayout.LayoutParams lps = (LayoutParams) getLayoutParams();
            lps.width = cachedWidth + adjustment;
            lps.weight = 0;
            lps.height = cachedHeight;
            setLayoutParams(lps);
        }

        updateLocation();
    }

    @Override
    public void onOffsetChanged(int offset) {
        // Height counterpart of onEdgeAdjusted: a horizontal parent resizes as a whole; otherwise
        // this cell's height becomes cachedHeight + offset.
        if(parentLayout.getOrientation() == LinearLayout.HORIZONTAL) {
            parentLayout.onOffsetChanged(offset);
        } else {
            LinearLayout.LayoutParams lps = (LayoutParams) getLayoutParams();
            lps.width = cachedWidth;
            lps.weight = 0;
            lps.height = cachedHeight + offset;
            setLayoutParams(lps);
        }

        updateLocation();
    }

    /**
     * 缓存当前宽高（同时让父布局缓存）
     * @param isHorizontal 是否是水平的
     * @return 水平时返回宽度，否则返回高度
     */
    @Override
    public int cacheSize(boolean isHorizontal) {

        // The parent saves its size as well, so whichever of the two later takes the change has a
        // baseline.
        parentLayout.cacheSize(isHorizontal);

        cachedWidth = getWidth();
        cachedHeight = getHeight();

        return isHorizontal ? cachedWidth : cachedHeight;
    }

    @Override
    public void onSideLabel(String letters) {
        ((TextView) findViewById(R.id.tv_center)).setText(letters);
    }

    public float getCurrentScale() {
        // Reads the x scale only, since setScale keeps both axes equal; a value of 0 or below
        // reads as 1.
        return imageView.getScaleX() > 0 ? imageView.getScaleX() : 1f;
    }

    public void setScale(float scale) {
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    public void setParentLocation(EdgeCallbackSet parentLocation) {
        // Copies the parent layout's neighbours into this cell, which gives the cell the outer
        // edges of the group it sits in.
        this.neighbors.copyCallbacksFrom(parentLocation);
    }

    public int getCurrentFilterType() {
        return getPathModel().getCurrentFilterType();
    }

    public void setFilterType(int filterType) {
        imageView.setFilter(filterType);
    }

    /**
     * 更新 imageView
     */
    public void setPath(final TemplatePathModel model) {
        // Alpha is restored before loading, which undoes setContentGone; a null model leaves the
        // current picture in place.
        imageView.setAlpha(1);
        if (model != null) {
            imageView.loadPathModel(model);
        }
    }

    public TemplatePathModel getPathModel() {
        return imageView.getPathModel();
    }

    public void linkNext(int orientation, TemplateEdgeListener callback) {
        neighbors.setEndCallback(orientation, callback);
    }

    public void linkPrevious(int orientation, TemplateEdgeListener callback) {
        neighbors.setStartCallback(orientation, callback);
    }

    public void swapPathModel(TemplateItemView itemView) {
        // Each cell loads the other's model, and loadPathModel resets scroll, scale and model
        // data, so both swapped pictures start with no scroll and scale 1.
        TemplatePathModel pathModel = getPathModel();
        applyPathModel(itemView.getPathModel());
        itemView.applyPathModel(pathModel);
    }

    public void dragBy(int x, int y) {
        imageView.dragBy(x, y);
    }

    public void correctDrag() {
        imageView.correctDrag();
    }

    public void rotateClockwise() {
        imageView.rotateClockwise();
    }

    public void resetScaleIfSmall() {
        imageView.resetScaleIfSmall();
    }

    /**
     * 更新自身相对拼图视图的偏移，并同步分割线的位置
     */
    public void updateLocation() {
        // Both locations are screen coordinates, so their difference is the cell's offset in the
        // puzzle: a cell at (520, 300) in a puzzle at (20, 200) gives (500, 100).
        int[] layoutLocation = this.callback.getPuzzleViewLocation();
        int[] myLocation = new int[2];

        getLocationOnScreen(myLocation);
        offsetX = myLocation[0] - layoutLocation[0];
        offsetY = myLocation[1] - layoutLocation[1];

        cachedWidth = getWidth();
        cachedHeight = getHeight();

        // Each handle's position inside the cell is shifted by that offset, which gives its
        // position in puzzle coordinates.
        startDivision.setRawPosition(startDivision.getX() + offsetX, startDivision.getY() + offsetY);
        endDivision.setRawPosition(endDivision.getX() + offsetX, endDivision.getY() + offsetY);
        topDivision.setRawPosition(topDivision.getX() + offsetX, topDivision.getY() + offsetY);
        bottomDivision.setRawPosition(bottomDivision.getX() + offsetX, bottomDivision.getY() + offsetY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking keeps only the action code. The cell is reported on the first finger down,
        // before its children see the event.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            callback.setCurrentTouchView(this);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void mirrorLeftRight() {
        imageView.mirrorLeftRight();
    }

    public void mirrorUpDown() {
        imageView.mirrorUpDown();
    }

    public void setContentGone(boolean isGone) {
        // Hides with alpha rather than visibility, so the cell keeps its space; isContentHidden
        // reads the same alpha.
        if (isGone) {
            imageView.setAlpha(0);
        } else {
            imageView.setAlpha(1);
        }
    }

    public boolean isContentHidden() {
        return imageView.getAlpha() == 0;
    }

    public boolean containsTouch(MotionEvent event) {
        // The event must be in puzzle coordinates, like the offsets from the last updateLocation.
        // The bounds are strict, so a touch exactly on an edge counts as outside.
        return event.getX() > offsetX && event.getX() < offsetX + getWidth() && event.getY() > offsetY && event.getY() < offsetY + getHeight();
    }

    public void setTemplateImageViewCallback(TemplateItemView.PuzzleCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps the location codes set in initViews back to handles; any other code gives null.
     */
    public DivisionView getDivisionAt(int posStart) {
        switch (posStart) {
            case 0:
                return topDivision;

            case 1:
                return bottomDivision;

            case 2:
                return startDivision;

            case 3:
                return endDivision;

            default:
                return null;
        }
    }

    public void clearSelection() {
        // Clears the puzzle's selection and this cell's flag; unlike a click, it does not refresh
        // the side labels.
        callback.onSelected(null);
        setSelected(false);
    }

    public Bitmap getFlowBitmap() {
        // The picture is fitted inside the cell's current size, not cropped to it.
        return imageView.createFitBitmap(getWidth(), getHeight());
    }

}
