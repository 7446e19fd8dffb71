/*
 * Lists GroupModel entries as rows that show only the group name, using the
 * adapter_scan_choose_group layout. The list passed to the constructor becomes the adapter's data.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScanChooseGroupAdapter extends BaseQuickAdapter<GroupModel, BaseViewHolder> {

    public ScanChooseGroupAdapter(@Nullable List<GroupModel> data) {
        super(R.layout.adapter_scan_choose_group, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, GroupModel model) {
        helper.setText(R.id.tvGroupName, model.getGroupName());
    }

}
