/*
 * Builds the puzzle as a tree of nested LinearLayouts from a TemplatePuzzleModel. Inner nodes are
 * further layouts and leaves are TemplateItemView cells, and each build call returns the cells
 * below it in build order. At each level, siblings are chained start to end through their
 * EdgeCallbackSet. Each layout hands its own neighbours down to its cells, so a cell knows which
 * of its sides face another cell. The PuzzleCallback must be set before layoutRoot, because it is
 * passed to children as they are created. As a TemplateEdgeListener, a layout resizes itself from
 * the size saved by cacheSize and makes its children follow on the cross axis.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

public class TemplatePuzzleLinearLayout extends LinearLayout implements TemplateEdgeListener {

    /**
     * Every cell under this layout, including those of nested layouts; linkNext and onSideLabel
     * walk this list.
     */
    private List<TemplateItemView> itemViews;

    private TemplateItemView.PuzzleCallback callback;
    /**
     * Neighbouring siblings of this layout. They are copied into each cell when the cell is built
     * and again when linkNext adds an end neighbour.
     */
    private EdgeCallbackSet neighbors;
    private int cachedWidth, cachedHeight;

    public TemplatePuzzleLinearLayout(Context context) {
        super(context);
        initNeighbors(context);
    }

    public TemplatePuzzleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initNeighbors(context);
    }

    public TemplatePuzzleLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNeighbors(context);
    }

    private void initNeighbors(Context context) {
        neighbors = new EdgeCallbackSet();
    }


    public List<TemplateItemView> layoutRoot(TemplatePuzzleModel model) {
        if(model == null) {
            return null;
        }
        // The root must already have layout params, so it has to be attached or given params
        // before this call.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        return buildChildren(model);
    }

    public List<TemplateItemView> layoutChildren(int orientation, TemplatePuzzleModel model) {
        if(model == null) {
            return null;
        }
        LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        // Same sizing rule as TemplateItemView.applyLayout: zero along the parent's orientation
        // with the weight, and fill across it.
        lp.weight = model.getWeight();

        switch (orientation) {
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
        return buildChildren(model);
    }

    private List<TemplateItemView> buildChildren(TemplatePuzzleModel model) {
        setOrientation(model.getOrientation());
        // A fresh list is made for each build. When the model has no entries, null is returned and
        // this list stays empty.
        itemViews = new ArrayList<>();
        if(model.isNextIsItem()) {
            // item view
            List<TemplatePuzzleItemModel> itemModelList = model.getItemModelList();
            if(itemModelList == null || itemModelList.isEmpty()) {
                return null;
            }

            TemplateItemView item = null;
            for(int i = 0; i < itemModelList.size(); i++) {
                TemplatePuzzleItemModel itemModel = itemModelList.get(i);

                TemplateItemView itemView = new TemplateItemView(getContext(), this);

                // The cell is added first, so applyLayout's cast finds LinearLayout params. Its
                // neighbours are then copied from this layout, and its start side is linked to the
                // previous cell, which is null for the first.
                addView(itemView);
                itemView.setParentLocation(neighbors);
                itemView.linkPrevious(model.getOrientation(), item);
                if(item != null) {
                    item.linkNext(model.getOrientation(), itemView);
                }
                itemView.setTemplateImageViewCallback(callback);

                itemView.applyLayout(model.getOrientation(), itemModel);

                itemViews.add(itemView);

                item = itemView;
            }
        } else {
            // linear layout
            List<TemplatePuzzleModel> modelList = model.getModelList();
            if(modelList == null || modelList.isEmpty()) {
                return null;
            }

            TemplatePuzzleLinearLayout linearLayout = null;
            for(TemplatePuzzleModel childModel : modelList) {
                TemplatePuzzleLinearLayout child = new TemplatePuzzleLinearLayout(getContext());
                addView(child);
                child.setTemplateImageViewCallback(callback);
                // The child gets the callback and its start link before layoutChildren builds its
                // cells, so the copy made for those cells includes that link. Its end link comes
                // only once the next sibling exists, which is why linkNext passes the neighbours
                // down again.
                child.linkPrevious(model.getOrientation(), linearLayout);
                if(linearLayout != null) {
                    linearLayout.linkNext(model.getOrientation(), child);
                }
                List<TemplateItemView> children = child.layoutChildren(model.getOrientation(), childModel);
                if(children != null) {
                    itemViews.addAll(children);
                }

                linearLayout = child;
            }
        }
        return itemViews;
    }


    public void setTemplateImageViewCallback(TemplateItemView.PuzzleCallback callback) {
        this.callback = callback;
    }

    public void linkNext(int orientation, TemplateEdgeListener callback) {
        neighbors.setEndCallback(orientation, callback);

        // The end neighbour arrives after this layout's cells were built, so the updated
        // neighbours are copied into every cell again. linkPrevious needs no such pass, because it
        // runs before the build.
        if(itemViews != null) {
            for(TemplateItemView itemView : itemViews) {
                itemView.setParentLocation(neighbors);
            }
        }
    }

    public void linkPrevious(int orientation, TemplateEdgeListener callback) {
        neighbors.setStartCallback(orientation, callback);
    }

    @Override
    public void onEdgeAdjusted(int adjustment) {
        LinearLayout.LayoutParams lps = (LayoutParams) getLayoutParams();
        // For example, cachedWidth 500 and adjustment 40 give a fixed width of 540; weight 0 keeps
        // the weight from overriding it.
        lps.width = cachedWidth + adjustment;
        lps.weight = 0;
        lps.height = cachedHeight;
        setLayoutParams(lps);

        // In a vertical layout the children are stacked, so each is set to fill the new width.
        if(getOrientation() == VERTICAL) {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams childLps = child.getLayoutParams();
                childLps.width = LayoutParams.MATCH_PARENT;
                child.setLayoutParams(childLps);
            }
        }

    }

    @Override
    public void onOffsetChanged(int offset) {
        // Height counterpart: the height becomes cachedHeight + offset, and in a horizontal layout
        // the side-by-side children fill the new height.
        LinearLayout.LayoutParams lps = (LayoutParams) getLayoutParams();
        lps.width = cachedWidth;
        lps.weight = 0;
        lps.height = cachedHeight + offset;
        setLayoutParams(lps);

        if(getOrientation() == HORIZONTAL) {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams childLps = child.getLayoutParams();
                childLps.height = LayoutParams.MATCH_PARENT;
                child.setLayoutParams(childLps);
            }
        }
    }

    /**
     * 缓存当前宽高
     * @param isHorizontal 是否是水平的
     * @return 水平时返回宽度，否则返回高度
     */
    @Override
    public int cacheSize(boolean isHorizontal) {
        //缓存原始的宽和高
        cachedWidth = getWidth();
        // Saves only this layout's size; TemplateItemView.cacheSize calls this for its parent.
        cachedHeight= getHeight();

        return isHorizontal ? cachedWidth : cachedHeight;
    }

    @Override
    public void onSideLabel(String letters) {
        // Passes the letters to every cell under this layout, nested ones included.
        if(itemViews != null) {
            for(TemplateItemView itemView : itemViews) {
                itemView.onSideLabel(letters);
            }
        }
    }
}
