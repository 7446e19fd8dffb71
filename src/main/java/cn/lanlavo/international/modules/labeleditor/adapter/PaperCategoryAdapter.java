/*
 * Lists label paper categories as text rows with one selected row, whose index is kept in
 * selectedPosition. convert marks the matching row by setting its text view selected, and the
 * getters read the category at that index.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class PaperCategoryAdapter extends BaseQuickAdapter<GetLabelPapersResponse, PaperCategoryAdapter.PaperCategoryAdapterViewHodler> {

    /**
     * Starts at 0, so the first category counts as selected before any call.
     */
    private int selectedPosition = 0;

    public PaperCategoryAdapter() {
        super(R.layout.labeleditor_adpter_paper_category_item, new ArrayList<GetLabelPapersResponse>());
    }

    @Override
    protected void convert(@NonNull PaperCategoryAdapterViewHodler paperCategoryAdapterViewHodler, GetLabelPapersResponse response) {
        paperCategoryAdapterViewHodler.getTextView().setText(response.getName());
        boolean selected = selectedPosition == paperCategoryAdapterViewHodler.getLayoutPosition();
        paperCategoryAdapterViewHodler.getTextView().setSelected(selected);
    }

    /**
     * Returns 0 when getSelectedItem gives null, for example before the list is filled.
     */
    public long getSelectedPaperGroupId() {
        GetLabelPapersResponse response = getSelectedItem();
        if (response == null) {
            return 0;
        }
        return response.getPaperGroupId();
    }

    public GetLabelPapersResponse getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * Rebinds only the old and the new row; for example, moving from 0 to 3 redraws rows 0 and 3.
     */
    public void setSelectedPosition(int pos) {
        int oldSelected = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(oldSelected);
        notifyItemChanged(selectedPosition);
    }

    protected class PaperCategoryAdapterViewHodler extends BaseViewHolder {

        private TextView textView;

        public PaperCategoryAdapterViewHodler(View itemView) {
            super(itemView);

            textView = getView(R.id.tv_content);
        }

        public TextView getTextView() {
            return textView;
        }
    }

}
