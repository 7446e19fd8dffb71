/*
 * Wraps one puzzle picture with a focus frame and two drag handles, and drives its selection and
 * crop dragging. Tapping the picture routes selection through ItemOperationCallback. setSelected
 * then shows this item's handles and the facing handles on its neighbours, each tagged with
 * whether it moves the selected item's top edge. Touching a handle passes that tag to the
 * callback, which marks the drag side on the selected item. onDrag then asks the image view for
 * the new height, applies it to the holder, and reports top-edge shrinkage so the outer scroll
 * view can follow.
 */
package cn.lanlavo.international.modules.puzzle.widget.vertical;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class VerticalPuzzleItemView extends LinearLayout implements View.OnClickListener {

    private PuzzleContentImageView contentView;
    private ImageView drawBottom;
    private ImageView drawTop;
    private FrameLayout itemContainer;
    private ImageView focusView;

    private ItemOperationCallback callback;
    /**
     * Which edge the current drag moves; set through the callback when a handle is touched.
     */
    private boolean dragTop = false;

    /**
     * -1 means no filter, matching PuzzleContentImageView.setFilter.
     */
    private int filterType = -1;


    /**
     * Only this constructor sets the callback, and select, deselect and onClick need it non-null.
     */
    public VerticalPuzzleItemView(Context context, ItemOperationCallback callback) {
        super(context);
        initViews(context);
        this.callback = callback;
    }

    public VerticalPuzzleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerticalPuzzleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void hideBottom() {
        drawBottom.setVisibility(GONE);
    }

    private void hideTop() {
        drawTop.setVisibility(GONE);
    }

    private void deselect() {
        hideBottom();
        hideTop();
        // The neighbours' facing handles were shown by select, so they are hidden here too.
        VerticalPuzzleItemView next = callback.getNextItem(this);
        if (next != null)next.hideTop();
        VerticalPuzzleItemView previous = callback.getPreviousItem(this);
        if (previous != null)previous.hideBottom();
        focusView.setVisibility(GONE);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_vertical_puzzle_item_view,this);
        contentView = (PuzzleContentImageView) findViewById(R.id.riv_content);
        drawBottom = (ImageView) findViewById(R.id.iv_draw_bottom);
        drawTop = (ImageView) findViewById(R.id.iv_draw_top);
        itemContainer = (FrameLayout) findViewById(R.id.fl_item_container);
        focusView = (ImageView) findViewById(R.id.iv_focus);
        hideBottom();
        drawTop.setVisibility(GONE);

        drawBottom.setOnTouchListener(getOnTouchListener());
        drawTop.setOnTouchListener(getOnTouchListener());
        contentView.setOnClickListener(this);
    }

    private OnTouchListener getOnTouchListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null!=callback){
                    // The tag is the Boolean set by showTop or showBottom; true means the drag
                    // moves the selected item's top edge. Returning false leaves the event to
                    // normal handling.
                    callback.onTouchDrag((boolean) v.getTag());
                }
                return false;
            }
        };
    }

    private void showBottom(boolean showBelowContent){
        drawBottom.setVisibility(VISIBLE);
        drawBottom.setTag(showBelowContent);
    }

    private void showTop(boolean showTop){
        drawTop.setVisibility(VISIBLE);
        drawTop.setTag(showTop);
    }

    private void select() {
        VerticalPuzzleItemView next = callback.getNextItem(this);
        if (next != null){
            // Both handles on the boundary with the next item carry false, since either moves this
            // item's bottom edge.
            next.showTop(false);
            showBottom(false);
        }

        VerticalPuzzleItemView previous = callback.getPreviousItem(this);
        if (previous != null) {
            // Both handles on the boundary with the previous item carry true, since either moves
            // this item's top edge.
            previous.showBottom(true);
            showTop(true);
        }
        focusView.setVisibility(VISIBLE);
    }

    public void onDrag(float y){
        int containerHeight = itemContainer.getHeight();
        // Example: holder 500 with a top drag of 30 returns 470, and the callback is told 30.
        int finalHeight = contentView.adjustHeight(containerHeight,y,dragTop);
        ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
        params.height = finalHeight;
        itemContainer.setLayoutParams(params);
        if (dragTop) callback.onDrag(containerHeight-finalHeight);
    }

    public void loadImage(Uri path){
        filterType = -1;
        ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
        // A fresh picture drops any earlier crop height so the holder sizes to the new image's
        // ratio.
        params.height = LayoutParams.WRAP_CONTENT;
        itemContainer.setLayoutParams(params);
        contentView.loadImage(path);
    }

    public int getCurrentFilterType() {
        return filterType;
    }

    public void flipHorizontal(){
        contentView.toggleFlipHorizontal();
    }

    public void rotate(){
        contentView.toggleRotate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.riv_content:
                boolean isSelected = isSelected();
                boolean newSelected = !isSelected;
                // The callback deselects the old item before this one shows its handles. In the
                // other order, deselecting an adjacent old item would hide the handles just shown
                // on the shared boundary.
                if (!isSelected){
                    callback.select(this);
                }else {
                    callback.select(null);
                }
                setSelected(newSelected);
                break;
            default:
                break;
        }
    }

    public void setDragTop(boolean dragTop) {
        this.dragTop = dragTop;
    }

    public void setFilterType(int filterType) {
        // The same type again does nothing, so filter work is not repeated.
        if (this.filterType == filterType)return;

        this.filterType = filterType;
        contentView.setFilter(filterType);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            select();
        } else {
            deselect();
        }
    }


    public interface ItemOperationCallback{
        void onDrag(float y);
        VerticalPuzzleItemView getPreviousItem(VerticalPuzzleItemView item);
        VerticalPuzzleItemView getSelectedItem();
        void onTouchDrag(boolean isTop);
        void select(VerticalPuzzleItemView itemView);
        VerticalPuzzleItemView getNextItem(VerticalPuzzleItemView item);
    }
}
