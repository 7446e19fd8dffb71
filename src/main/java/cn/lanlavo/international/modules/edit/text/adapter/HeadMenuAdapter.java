/*
 * Binds each string as a menu title and marks the title view selected when its row is the selected
 * one.
 */
package cn.lanlavo.international.modules.edit.text.adapter;

import android.widget.TextView;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HeadMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Row index drawn as selected; it starts at 0, so the first row is the selected one.
     */
    private int selectedPosition;

    protected HeadMenuAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvTitle = helper.getView(R.id.btnTitle);
        tvTitle.setText(item);

        if (selectedPosition == helper.getLayoutPosition()) {
            tvTitle.setSelected(true);
        } else {
            tvTitle.setSelected(false);
        }


    }
}
