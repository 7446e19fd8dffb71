/*
 * Lists device history entries by name, with an icon looked up from each entry's device type
 * through LanlavoListIconsAlt.
 */
package cn.lanlavo.international.modules.device.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.DevHistory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.devicetype.LanlavoListIconsAlt;

public class TasteListAdapter extends BaseQuickAdapter<DevHistory, BaseViewHolder> {

    public TasteListAdapter(@Nullable List<DevHistory> data) {
        super(R.layout.item_rcv_taste_dev_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevHistory item) {
        helper.setText(R.id.tv_dev_name, item.getDevName());
        // The icon is keyed by getDevType(), not by the name; the search list adapter, by
        // contrast, looks icons up by name.
        helper.setImageResource(R.id.iv_dev_logo, LanlavoListIconsAlt.getIconForModel(item.getDevType()));
    }
}
