// Stand-in for BaseRecyclerViewAdapterHelper v2 (com.chad.library): BaseMultiItemQuickAdapter, a
// BaseQuickAdapter whose items (MultiItemEntity) name their row type; each type has its layout.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        if (layouts == null || layouts.indexOfKey(viewType) < 0) {
            // An unregistered type fails here with IllegalStateException, unlike the library,
            // which returns a not-found layout id and fails later, when that id is inflated.
            throw new IllegalStateException("No layout added for item type " + viewType);
        }
        return layouts.get(viewType);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}
