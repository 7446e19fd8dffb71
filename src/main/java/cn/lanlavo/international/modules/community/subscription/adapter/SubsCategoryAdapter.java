/*
 * Shows each subscription category's name in tv_material_label, inside an item layout chosen by
 * the caller, which must contain that id.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubsCategoryAdapter extends BaseQuickAdapter<SubscriptionCategoryModel, BaseViewHolder> {
    public SubsCategoryAdapter(int layoutResId, List<SubscriptionCategoryModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscriptionCategoryModel item) {
        helper.setText(R.id.tv_material_label, item.getName());
    }
}
