/*
 * Shows each string as the text of the tv_material_label view in its row. The protected
 * constructor limits creation to this package and subclasses.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MaterialTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_material_label, item);
    }

    protected MaterialTagAdapter() {
        super(0);
    }
}
