/*
 * Binds paper-width options into item_paper_width_choose rows, each showing the inch title and a
 * width string derived from getPaperWidth().
 */
package cn.lanlavo.international.modules.device.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.m.PaperWidthChooseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 作用：选择纸张宽度的适配器
 */
public class ChoosePaperWidthAdapter extends BaseQuickAdapter<PaperWidthChooseModel, ChoosePaperWidthAdapter.ChooseViewHolder> {
    /**
     * Position whose row layout is marked selected; it starts at 0, so the first row is
     * highlighted.
     */
    private int selectedPosition = 0;

    public ChoosePaperWidthAdapter() {
        super(R.layout.item_paper_width_choose);
    }

    @Override
    protected void convert(ChooseViewHolder holder, PaperWidthChooseModel item) {
        holder.itemLayout.setSelected(holder.getLayoutPosition() == selectedPosition);
        holder.setText(R.id.tv_inch, item.getInchTitle());
        // Divides by 10 as a float and appends an empty string to get text. For example, a width
        // of 80 becomes "8.0" inside the paper_width_cm format.
        holder.setText(R.id.tv_cm, mContext.getString(R.string.paper_width_cm, item.getPaperWidth() / 10f + ""));
    }

    public class ChooseViewHolder extends BaseViewHolder {
        public LinearLayout itemLayout;

        public ChooseViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_item);
        }
    }
}
