/*
 * Lists policy or protocol entries, one row per entry, showing only each entry's title in
 * layout_item_policy.
 */
package cn.lanlavo.international.modules.mine.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PolicyAdapter extends BaseQuickAdapter<UserProtocolModel, BaseViewHolder> {
    public PolicyAdapter(@Nullable List<UserProtocolModel> data) {
        super(R.layout.layout_item_policy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserProtocolModel item) {
        // Only the title is bound. Any other field of the entry stays unused by the row.
        helper.setText(R.id.tv_content, item.getTitle());
    }
}
