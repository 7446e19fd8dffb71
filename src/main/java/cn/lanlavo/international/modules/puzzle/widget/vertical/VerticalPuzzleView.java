/*
 * Stacks puzzle items vertically inside a scroll view and coordinates them. An anonymous
 * ItemOperationCallback holds the single selected item, finds neighbours by child index, and
 * reports selection changes to SelectionCallback. Touching a handle sets intercepting. From then
 * until the finger lifts, onInterceptTouchEvent turns each move into the Y distance since the
 * previous event and hands it to the selected item's onDrag. The list can be replaced, extended,
 * reordered around the selection, and exported as one bitmap per item.
 */
package cn.lanlavo.international.modules.puzzle.widget.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.widget.PuzzleScrollView;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalPuzzleView extends LinearLayout {

    private PuzzleScrollView scrollView;
    private LinearLayout container;
    /**
     * Y of the last handled event, so each move passes only the step since the previous one.
     */
    private float touchY = 0;
    /**
     * True from a handle touch until ACTION_UP, and mirrored into the scroll view by
     * setIntercepting.
     */
    private boolean intercepting = false;

    private VerticalPuzzleItemView.ItemOperationCallback itemCallback;

    private SelectionCallback operationCallback;

    public VerticalPuzzleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerticalPuzzleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
        scrollView.setInterceptTouchEvent(intercepting);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_vertical_puzzle_view,this);
        scrollView = (PuzzleScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.ll_puzzle_container);
        itemCallback = getOperationCallback();
    }

    @NonNull
    private VerticalPuzzleItemView.ItemOperationCallback getOperationCallback() {
        return new VerticalPuzzleItemView.ItemOperationCallback() {
            // The only record of which item is selected.
            private VerticalPuzzleItemView selectedItem;

            @Override
            public void onDrag(float y) {
                // Negated so shrinking the top edge by n scrolls up by n. The item's bottom edge
                // stays put on screen while its top follows the finger.
                scrollView.smoothScrollBy(0,(int) (-y));
            }

            @Override
            public VerticalPuzzleItemView getPreviousItem(VerticalPuzzleItemView item) {
                // The first child gives index -1 and so null.
                int index = container.indexOfChild(item)-1;
                if (index >= 0){
                    return (VerticalPuzzleItemView) container.getChildAt(index);
                }
                return null;
            }

            @Override
            public VerticalPuzzleItemView getSelectedItem() {
                return selectedItem;
            }

            @Override
            public void onTouchDrag(boolean isTop) {
                // This relies on an item being selected, which is the only time handles are shown.
                setIntercepting(true);
                selectedItem.setDragTop(isTop);
            }

            @Override
            public void select(VerticalPuzzleItemView itemView) {
                // The old item is cleared first so its handles are hidden before the new item
                // shows its own.
                if (selectedItem != null){
                    selectedItem.setSelected(false);
                }
                selectedItem = itemView;
                // operationCallback must be set before any selection change, as it is used without
                // a null check.
                if (itemView == null)operationCallback.onDeselected();
                else operationCallback.onSelected();
            }

            @Override
            public VerticalPuzzleItemView getNextItem(VerticalPuzzleItemView item) {
                int index = container.indexOfChild(item);
                int size = container.getChildCount();
                if (size > index+1){
                    return (VerticalPuzzleItemView) container.getChildAt(index+1);
                }
                return null;
            }
        };
    }

    public void addItem(Uri uri){
        // Each item gets the shared callback, so selection and neighbour lookups go through this
        // view.
        VerticalPuzzleItemView puzzleItemView = new VerticalPuzzleItemView(getContext(),itemCallback);
        container.addView(puzzleItemView);
        puzzleItemView.loadImage(uri);
    }

    public List<Bitmap> getPrintBitmaps(){
        // Deselecting first hides the focus frame and drag handles so they are not captured in the
        // bitmaps.
        if (itemCallback.getSelectedItem()!= null)itemCallback.getSelectedItem().setSelected(false);
        List<Bitmap> result = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
           result.add(ViewBitmapUtils.viewToBitmap(container.getChildAt(i)));
        }
        return result;
    }

    public VerticalPuzzleItemView getSelectView(){
        return itemCallback.getSelectedItem();
    }

    /**
     * Empty or null input leaves the puzzle empty. Any old selection is cleared first.
     */
    public void setImages(List<Uri> images) {
        if (itemCallback.getSelectedItem() != null) itemCallback.select(null);
        container.removeAllViews();
        if (images == null || images.isEmpty()) {
            return;
        }
        //load images
        for (Uri image : images) {
            addItem(image);
        }
    }

    public void moveSelectedDown() {
        VerticalPuzzleItemView selectedItem = itemCallback.getSelectedItem();
        if (selectedItem == null)return;
        int index = container.indexOfChild(selectedItem);
        int nextIndex = index+1;
        // Nothing moves when the selection is last. Example: with four items and index 1 selected,
        // the item is reinserted at 2.
        if (nextIndex < container.getChildCount()){
            // Deselecting before the move hides handles at the old neighbours, and reselecting
            // shows them at the new position; the callback's selection stays the same.
            selectedItem.setSelected(false);
            container.removeViewAt(index);
            container.addView(selectedItem,nextIndex);
            selectedItem.setSelected(true);
        }
    }

    public void moveSelectedUp() {
        VerticalPuzzleItemView selectedItem = itemCallback.getSelectedItem();
        if (selectedItem == null)return;
        int index = container.indexOfChild(selectedItem);
        // Nothing moves for the first item.
        if (index > 0){
            selectedItem.setSelected(false);
            container.removeViewAt(index);
            container.addView(selectedItem,index-1);
            selectedItem.setSelected(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Every gesture records its start Y, including the down on a handle that comes
                // before intercepting is set.
                touchY = ev.getY();
                break;
            default:
                break;
        }
        if (intercepting){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    VerticalPuzzleItemView selectedItem = itemCallback.getSelectedItem();
                    if (selectedItem != null){
                        // Example: last Y 300 and a move at 280 pass -20, a 20-pixel upward drag.
                        selectedItem.onDrag(ev.getY()-touchY);
                    }

                    LogUtils.e("===========differ==========" + (ev.getY() - touchY));
                    touchY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchY = 0;
                    setIntercepting(false);
                    break;
                default:
                    break;
            }
        }
        // Returns the parent's answer, so this method watches events without claiming them itself.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOperationCallback(SelectionCallback callback) {
        this.operationCallback = callback;
    }

    public interface SelectionCallback{
        void onSelected();
        void onDeselected();
    }
}
