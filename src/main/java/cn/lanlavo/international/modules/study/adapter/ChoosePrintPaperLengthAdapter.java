/*
 * Lists paper-length strings and marks the row whose layout position equals selectedPosition,
 * which starts at the first row.
 */
package cn.lanlavo.international.modules.study.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChoosePrintPaperLengthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    // 标记当前按下的位置
    private int selectedPosition = 0;

    public ChoosePrintPaperLengthAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        // Each bind sets the state both ways, so a recycled view does not keep an old selection.
        if (selectedPosition == position) {
            helper.getView(R.id.tv_paper_length).setSelected(true);
        } else {
            helper.getView(R.id.tv_paper_length).setSelected(false);
        }
        helper.setText(R.id.tv_paper_length, item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not refresh rows; the caller must notify the adapter so that the old and new rows
     * redraw their selected state.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
