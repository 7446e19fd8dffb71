/*
 * Shows one row per collection group, with its name and its size as text.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DialogMaterialGroupAdapter extends BaseQuickAdapter<CollectionGroup, BaseViewHolder> {

    public DialogMaterialGroupAdapter(List<CollectionGroup> data) {
        super(R.layout.item_select_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionGroup item) {
        helper.setText(R.id.tv_group_name, item.getGroupName());
        // The size is turned into a String by concatenation, because an int passed to setText
        // would be read as a string resource id.
        helper.setText(R.id.tv_group_num, item.getGroupSize()+"");
    }
}
