/*
 * Vertical list of brush-size circles with single selection. setModel rebuilds one BrushSizeView
 * per model, each full width with a 20dp bottom margin, and keeps them in brushSizeViews in the
 * same order as the children. A shared click listener maps the tapped view back to its index,
 * highlights it through setSelect, then reports its model to the registered listener.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

public class BrushSizeListView extends LinearLayout {


    private BrushSizeItemSelectListener selectListener;
    /**
     * Starts at -1, so no view is marked selected until setSelect picks a valid index.
     */
    private int selectedIndex = -1;
    private OnClickListener clickListener;
    private List<BrushSizeView> brushSizeViews = new ArrayList<>();
    /**
     * Returns null for any out-of-range index, including -1, so setSelect can pass the initial
     * selectedIndex without checking it first.
     */
    private BrushSizeView getBrushSizeView(int index) {
        if (index >= 0 && index < brushSizeViews.size()) {
            return brushSizeViews.get(index);
        }
        return null;
    }
    private BrushSizeView createBrushSizeView(BrushSizeModel brushSizeModel) {
        BrushSizeView brushSizeView = new BrushSizeView(getContext(), brushSizeModel);
        // The listener is created once, lazily, and shared by every item view. It looks up the
        // position in brushSizeViews at click time, so it stays correct after setModel rebuilds
        // the list.
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no selection listener set, a tap changes nothing, not even the
                    // highlight.
                    if (selectListener != null) {
                        BrushSizeView brushSizeView = (BrushSizeView) v;
                        int index = brushSizeViews.indexOf(brushSizeView);
                        setSelect(index);
                        selectListener.onBrushSizeSelected(brushSizeView.getBrushSizeModel());
                    }
                }
            };
        }
        brushSizeView.setOnClickListener(clickListener);
        return brushSizeView;
    }

    public BrushSizeListView( Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    public BrushSizeListView( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setBrushSizeItemSelectListener(BrushSizeItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface BrushSizeItemSelectListener {
        /**
         * 笔刷选择状态回调
         *
         * @param brushSizeModel 笔刷大小模型
         */
        void onBrushSizeSelected(BrushSizeModel brushSizeModel);
    }

    public void setModel(List<BrushSizeModel> models) {
        // Children, the view list and the selection are cleared together so that indexes in
        // brushSizeViews keep matching the new models. A null or empty list leaves the view empty.
        removeAllViews();
        brushSizeViews.clear();
        selectedIndex = -1;
        if (models == null || models.isEmpty()) {
            return;
        }
        int margin = DensityUtils.dp2px(getContext(), 20.0F);
        for (BrushSizeModel model : models) {
            View view = createBrushSizeView(model);
            brushSizeViews.add((BrushSizeView) view);
            addView(view);

            // addView without params gives the child default LinearLayout params, which are then
            // overridden: -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = -1;
            layoutParams.height = -2;
            layoutParams.bottomMargin = margin;
            view.setLayoutParams(layoutParams);
        }
    }

    public void setSelect(int index) {
        // Repeating the current index does nothing. setModel resets selectedIndex to -1 on reload.
        if (index != selectedIndex) {
            // An out-of-range index is ignored and the old highlight stays. Example: with three
            // views, setSelect(1) followed by setSelect(5) leaves index 1 selected.
            BrushSizeView currentView = getBrushSizeView(index);
            if (currentView != null) {
                BrushSizeView selectedView = getBrushSizeView(selectedIndex);
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedIndex = index;
                currentView.setSelected(true);
            }
        }
    }
}
