/*
 * Shows drawable resource ids as template thumbnails and marks one position as selected through
 * each image view's selected state.
 */
package cn.lanlavo.international.modules.puzzle.adapter;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts at 0, so the first template shows as selected before setSelectedPosition is ever
     * called.
     */
    private int selectedPosition = 0;

    public TemplateListAdapter() {
        super(R.layout.layout_template_item, new ArrayList<Integer>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_content, item);
        helper.getView(R.id.iv_content).setSelected(helper.getAdapterPosition() == selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the old and the new rows are rebound, so one drops the selected state and the other
        // gains it; if the two positions are equal, that row is refreshed twice.
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
