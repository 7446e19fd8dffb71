/*
 * Binds report categories to rows, each with a name and a selection icon. The icon is selected
 * when the item appears in the shared selection list. That list is kept by reference, so a caller
 * that edits it through getSelectedList and then refreshes the adapter sees the icons change.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialReportModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MaterialReportAdapter extends BaseQuickAdapter<MaterialReportModel, BaseViewHolder> {

    private List<MaterialReportModel> selectedList;

    public MaterialReportAdapter(@Nullable List<MaterialReportModel> data,@Nullable List<MaterialReportModel> selectedList) {
        super(R.layout.item_material_report, data);
        this.selectedList = selectedList;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialReportModel item) {
        ImageView ivReportSelect = helper.getView(R.id.iv_report_select);
        // Membership uses MaterialReportModel's equals, so an equal but distinct instance also
        // shows as selected.
        ivReportSelect.setSelected(selectedList.contains(item));
        helper.setText(R.id.iv_report_category,item.getName());
    }

    public List<MaterialReportModel> getSelectedList() {
        return selectedList;
    }


}
