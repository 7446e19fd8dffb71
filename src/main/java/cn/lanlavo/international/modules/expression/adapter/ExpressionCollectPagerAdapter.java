/*
 * Binds collected materials into grid cells and loads each small image center-cropped with Glide,
 * showing a default image while loading or on failure. At most one cell is marked selected, found
 * by matching its adapter position against selectedPosition.
 */
package cn.lanlavo.international.modules.expression.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressionCollectPagerAdapter extends BaseQuickAdapter<MaterialsBean, BaseViewHolder> {

    /**
     * -1 means that no cell is selected.
     */
    private int selectedPosition = -1;

    public ExpressionCollectPagerAdapter(@Nullable List<MaterialsBean> data) {
        super(R.layout.item_rcy_expression, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialsBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.itemView.setSelected(true);
        } else {
            helper.itemView.setSelected(false);
        }
        Glide.with(mContext).load(item.getSmallImg()).centerCrop()
                .placeholder(R.drawable.img_default_small).error(R.drawable.img_default_small).into(imageView);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the previously selected cell so that it loses its selected state.
     */
    public void clearSelection() {
        int lastPos = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(lastPos);
    }

    /**
     * Refreshes no cell, so the caller has to notify the adapter for the change to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
