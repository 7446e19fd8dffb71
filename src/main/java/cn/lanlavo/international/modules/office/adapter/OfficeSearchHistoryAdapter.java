/*
 * Shows each saved search history entry as one row with its name in tv_name, and sets up no click
 * handling of its own.
 */
package cn.lanlavo.international.modules.office.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OfficeSearchHistoryAdapter extends BaseQuickAdapter<OfficeHistoryModel, BaseViewHolder> {

    public OfficeSearchHistoryAdapter(@Nullable List<OfficeHistoryModel> data) {
        super(R.layout.office_adapter_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficeHistoryModel item) {
        helper.setText(R.id.tv_name, item.getName());
    }

}
