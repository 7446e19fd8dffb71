/*
 * Binds each string in the list as the text of one label row.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HistoryTagHorizontalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryTagHorizontalAdapter(List<String> data) {
        super(R.layout.item_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_material_label, item);
    }
}
