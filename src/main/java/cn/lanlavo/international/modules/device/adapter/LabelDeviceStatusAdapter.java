/*
 * Binds label-device status entries into rows that show the name as title, the address as content,
 * and an icon.
 */
package cn.lanlavo.international.modules.device.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.m.LabelDeviceStatusModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LabelDeviceStatusAdapter extends BaseQuickAdapter<LabelDeviceStatusModel, BaseViewHolder> {
    public LabelDeviceStatusAdapter(@Nullable List<LabelDeviceStatusModel> data) {
        super(R.layout.device_adapter_label_device_status,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LabelDeviceStatusModel item) {
        helper.setText(R.id.tv_title,item.getName());
        helper.setText(R.id.tv_content,item.getAddress());
        // getPower() is passed straight in as a drawable resource id, so the model must carry an
        // image resource id in that field.
        helper.setImageResource(R.id.iv_icon,item.getPower());
    }
}
