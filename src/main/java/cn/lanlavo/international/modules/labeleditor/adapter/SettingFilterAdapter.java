/*
 * Binds the categories from FilterCategories into rows that each show a name and a preview image.
 * One row is marked selected by its position, and setSelectedPosition moves that mark and redraws
 * only the old and new rows.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.labeleditor.FilterCategories;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.FilterCategoryModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SettingFilterAdapter extends BaseQuickAdapter<FilterCategoryModel, SettingFilterAdapter.FilterViewHolder> {
    /**
     * Layout position of the highlighted row. It starts at 0, so the first row is marked before
     * any call.
     */
    private int selectedPosition = 0;

    /**
     * 滤镜配置适配器
     */
    public SettingFilterAdapter() {
        super(R.layout.labeleditor_adapter_filter,
                FilterCategories.getFilterCategories());
    }

    @Override
    protected void convert(@NonNull FilterViewHolder helper, FilterCategoryModel item) {
        helper.nameText.setText(item.getShowNameResId());
        helper.previewImage.setImageResource(item.getFilterPreviewResId());
        // Compares against the holder's layout position, so the selection follows the row index
        // rather than the category object.
        helper.itemView.setSelected(selectedPosition == helper.getLayoutPosition());
    }

    public void setSelectedPosition(int selectedPosition) {
        int preSelectPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        // Both rows are refreshed. When the old and new positions are equal, the same row is
        // simply redrawn twice.
        notifyItemChanged(preSelectPosition);
        notifyItemChanged(selectedPosition);
    }

    class FilterViewHolder extends BaseViewHolder {
        private ImageView previewImage;
        private TextView nameText;
        public FilterViewHolder(View itemView) {
            super(itemView);
            previewImage = getView(R.id.iv_preview);
            nameText = getView(R.id.tv_name);
        }
    }
}
