/*
 * A four-column grid of filter categories. Tapping an unselected item marks it selected in the
 * adapter and reports a FilterTypeModel built from that item to the FilterCallback. When the
 * callback says editing is locked, the tap is dropped and a toast is shown. A null callback counts
 * as unlocked: the selection still changes and only the notification is skipped.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.modules.labeleditor.adapter.SettingFilterAdapter;
import cn.lanlavo.international.modules.labeleditor.m.FilterCategoryModel;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.DensityUtils;
import app.util.ToastUtils;

public class SettingFilterView extends BaseLinearLayout {

    private SettingFilterAdapter adapter;

    private FilterCallback callback;

    public SettingFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_setting_filter;
    }

    @Override
    protected void setDataToView(AttributeSet attributeSet) {
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Removes item animations, so changes to the selection redraw without animation.
        recyclerView.setItemAnimator(null);
        int spacing = DensityUtils.dp2px(getContext(), 10);
        // Uses the same column count of 4 as the layout manager, with 10dp spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
        adapter = new SettingFilterAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (checkLocked()) {
                    return;
                }

                // Tapping the item that is already selected does nothing.
                if (view.isSelected()) {
                    return;
                }
                // The handler's adapter parameter shadows the field, so the outer instance is
                // named explicitly.
                FilterCategoryModel filterCategoryModel = SettingFilterView.this.adapter.getItem(position);
                if (filterCategoryModel == null) {
                    return;
                }

                // Selection is updated before the callback check, so the grid changes even when no
                // callback is set.
                SettingFilterView.this.adapter.setSelectedPosition(position);
                if (callback == null) {
                    return;
                }
                callback.onFilterSelected(new FilterTypeModel(filterCategoryModel.getFilterType(), filterCategoryModel.getFilterTypeIntValue()));
            }
        });
    }

    private boolean checkLocked() {
        // A missing callback is treated as unlocked.
        if (callback != null && callback.isLocked()) {
            ToastUtils.show(getContext(), R.string.labeleditor_note_of_lock);
            return true;
        }
        return false;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public interface FilterCallback {
        void onFilterSelected(FilterTypeModel typeModel);

        boolean isLocked();
    }
}
