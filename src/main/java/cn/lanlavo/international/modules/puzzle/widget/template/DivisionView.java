/*
 * Draggable divider between an item view and its neighbour on one side. location (0 top, 1 bottom,
 * 2 left, 3 right) selects which pair of TemplateEdgeListener blocks from the DivisionCallback it
 * moves. dispatchTouchEvent consumes every event but handles only ACTION_DOWN, where it reports
 * drag start and clears the last position. Moves are processed only through handleTouch. Each
 * applied move is clamped so neither block drops below 100px, reported to the callback with the
 * coordinate from setRawPosition, and then applied as opposite offsets to the two blocks. The
 * callback must be set before handleTouch or the changeSame methods run.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.LogUtils;

public class DivisionView extends View {

    /**
     * Set by setRawPosition and passed as the start coordinate to the callback's divider-moved
     * methods.
     */
    private int rawX;
    private int rawY;

    public interface DivisionCallback {
        /**
         * 拖动状态切换监听
         * @param div 拖动view
         * @param isDrag 是否正在拖动
         */
        void onDragStateChanged(DivisionView div, boolean isDrag);

        TemplateItemView getItemView();

        /**
         * 分隔条上、下、左、右相邻的区块
         */
        TemplateEdgeListener getTopBlock();
        TemplateEdgeListener getBottomBlock();
        TemplateEdgeListener getLeftBlock();
        TemplateEdgeListener getRightBlock();

        void onHeightDividerMoved(int startY, int location, int move);
        void onWidthDividerMoved(int startX, int location, int move);
    }

    //0,上；1,下；2，左；3，右
    private int location = 0;
    /**
     * Zero means "not yet seeded"; reset on ACTION_DOWN and filled from the first move's x and y.
     */
    private float lastX;
    private float lastY;
    private DivisionCallback callback;

    public DivisionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DivisionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

    /**
     * On a move, the delta is ev's position minus the last applied position. When an adjust method
     * returns true (move under 10px or a neighbour missing), this returns before updating the last
     * position, so small moves add up. For example, moves of 4px each give deltas 4, 8, 12, and
     * the divider moves only at 12. ACTION_UP and ACTION_CANCEL report the drag as ended; other
     * actions return true and do nothing.
     */
    public boolean handleTouch(MotionEvent ev, float x, float y) {

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:

                if(lastX==0){
                    lastX = x;
                }
                if(lastY==0){
                    lastY=y;
                }
                int changeX = Math.round(ev.getX()-lastX);
                int changeY = Math.round(ev.getY()-lastY);


                LogUtils.e("===division====X======"+changeX+"=====Y======"+changeY);

                switch (location) {
                    case 0: // 上
                        if (adjustHeightPair(callback.getTopBlock(), callback.getItemView(), changeY)) {
                            return true;
                        }
                        break;
                    case 1: // 下
                        if (adjustHeightPair(callback.getItemView(), callback.getBottomBlock(), changeY)) {
                            return true;
                        }
                        break;
                    case 2: // 左
                        if (adjustWidthPair(callback.getLeftBlock(), callback.getItemView(), changeX)) {
                            return true;
                        }
                        break;
                    case 3: // 右
                        if (adjustWidthPair(callback.getItemView(), callback.getRightBlock(), changeX)) {
                            return true;
                        }
                        break;
                }

                // Reached only after a move was applied, making the next delta relative to this
                // point.
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return true;
        }
        if (callback != null) {
            callback.onDragStateChanged(this, false);
        }
        return true;
    }

    /**
     * Returns false when a move was applied and true when it was skipped. A positive margin is
     * capped at right width minus 100, and a negative one at 100 minus left width. For example,
     * with left 300 and right 150, a margin of 80 becomes min(80, 50) = 50. The left block then
     * gets +50 and the right block -50.
     */
    private boolean adjustWidthPair(TemplateEdgeListener left, TemplateEdgeListener right, int margin) {
        if (Math.abs(margin) >= 10) {
            if (left != null && right != null) {
                int leftWidth = left.cacheSize(true);
                int rightWidth =right.cacheSize(true);
                if (margin > 0){ //左右挤压，宽缩小，位置移动
                    int maxMargin = rightWidth - 100;
                    margin = Math.min(margin, maxMargin);
                }else{
                    margin = Math.max(margin, -leftWidth + 100);
                }
                callback.onWidthDividerMoved(rawX, location, margin);

                left.onEdgeAdjusted(margin);
                left.onSideLabel(String.valueOf(margin));
                right.onEdgeAdjusted(-margin);
                right.onSideLabel(String.valueOf(-margin));
                return false;
            }
        }
        return true;
    }

    /**
     * The same clamp as adjustWidthPair, applied along the height with cacheSize(false) and
     * onOffsetChanged.
     */
    private boolean adjustHeightPair(TemplateEdgeListener top, TemplateEdgeListener bottom, int margin) {
        if (Math.abs(margin) >= 10) {
            if (top != null && bottom != null) {
                int topHeight = top.cacheSize(false);
                int bottomHeight =bottom.cacheSize(false);
                if (margin > 0){ //上下挤压，高缩小，距离递减
                    int maxMargin = bottomHeight - 100;
                    margin = Math.min(margin, maxMargin);
                }else{
                    margin = Math.max(margin, -topHeight + 100);
                }
                // The callback sees the clamped margin before either block is changed.
                callback.onHeightDividerMoved(rawY, location, margin);

                top.onOffsetChanged(margin);
                top.onSideLabel(String.valueOf(margin));
                bottom.onOffsetChanged(-margin);
                bottom.onSideLabel(String.valueOf(-margin));
                return false;
            }

        }
        return true;
    }

    /**
     * Locations 0 and 1 apply the mirrored offset, with no 100px clamp.
     */
    public void changeSameHeight(int margin){
        // For locations 2 and 3 both stay null, so nothing is applied.
        TemplateEdgeListener top = null,bottom = null;
        switch (location){
            case 0: // 上
                top = callback.getTopBlock();
                bottom = callback.getItemView();
                break;
            case 1: // 下
                top = callback.getItemView();
                bottom = callback.getBottomBlock();
                break;
        }

        if (top != null && bottom != null) {
            int height1 = top.cacheSize(false);
            int height2 =bottom.cacheSize(false);

            top.onOffsetChanged(margin);
            top.onSideLabel(String.valueOf(margin)+"doSameChangeHeight");
            bottom.onOffsetChanged(-margin);
            bottom.onSideLabel(String.valueOf(-margin)+"doSameChangeHeight");

        }

    }

    /**
     * Returning true for all events keeps this view the touch target for the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                if (callback != null) {
                    callback.onDragStateChanged(this, true);
                }
                lastX = 0;
                lastY = 0;
                break;
        }
        return true;
    }

    /**
     * Uses cacheSize(false) like the height path, and this margin is not clamped either.
     */
    public void changeSameWidth(int margin) {
        // For locations 0 and 1 both stay null, so nothing is applied.
        TemplateEdgeListener left = null,right = null;
        switch (location){
            case 2: // 左
                left = callback.getLeftBlock();
                right = callback.getItemView();
                break;
            case 3: // 右
                left = callback.getItemView();
                right = callback.getRightBlock();
                break;
        }
        if(left != null && right != null){
            int height1 = left.cacheSize(false);
            int height2 =right.cacheSize(false);

            left.onEdgeAdjusted(margin);
            left.onSideLabel(String.valueOf(margin)+"doSameChangeWidth");
            right.onEdgeAdjusted(-margin);
            right.onSideLabel(String.valueOf(-margin)+"doSameChangeWidth");
        }

    }

    public void setRawPosition(float x,float y) {
        rawX = Math.round(x);
        rawY = Math.round(y);
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }

    /**
     * Returns the callback's item view, not this divider, so a callback must already be set.
     */
    public View getSelfView(){
        return callback.getItemView();
    }

    /**
     * 设置当前分隔条回调接口
     * @param callback 回调
     */
    public void setDivisionViewCallback(DivisionCallback callback) {
        this.callback = callback;
    }
    public void setLocation(int location) {
        this.location = location;
    }


}
