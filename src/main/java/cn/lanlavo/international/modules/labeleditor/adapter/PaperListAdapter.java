/*
 * Lists the papers of one paper group, each with an icon, a name and a check mark on the chosen
 * paper. A paper counts as chosen only when its type id matches the selection and the loaded group
 * is the group the selection was made in, so the same type id in another group stays unmarked.
 * setPapers records which group the rows belong to, and setSelection stores the choice and redraws
 * every row.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelPaperModel;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter extends BaseQuickAdapter<LabelPaperModel, PaperListAdapter.PaperCategoryAdapterViewHodler> {

    /**
     * Group whose papers are currently shown; set by setPapers.
     */
    private long loadedPaperGroupId;
    /**
     * Group and type of the chosen paper; both start at 0 until setSelection is called.
     */
    private long selectedPaperGroupId;
    private long selectedTypeId;

    public PaperListAdapter() {
        super(R.layout.labeleditor_adpter_paper_item, new ArrayList<LabelPaperModel>());
    }

    private boolean isSelectedPaper(long typeId) {
        // For example, a selection of type 5 in group 2 marks a type-5 paper only while
        // loadedPaperGroupId is 2; after setPapers for group 3, no row is marked.
        return typeId == selectedTypeId && loadedPaperGroupId == selectedPaperGroupId;
    }

    @Override
    protected void convert(@NonNull PaperCategoryAdapterViewHodler paperCategoryAdapterViewHodler, LabelPaperModel model) {
        GlideImageLoader.loadImage(mContext, model.getIcon(), paperCategoryAdapterViewHodler.getIconView());
        paperCategoryAdapterViewHodler.getTitleView().setText(model.getName());
        boolean selected = isSelectedPaper(model.getTypeId());
        if (selected) {
            paperCategoryAdapterViewHodler.getCheckView().setVisibility(View.VISIBLE);
        } else {
            paperCategoryAdapterViewHodler.getCheckView().setVisibility(View.GONE);
        }
        // The row itself is also put in the selected state, alongside the check mark.
        paperCategoryAdapterViewHodler.itemView.setSelected(selected);
    }

    public void setPapers(long paperGroupId, List<LabelPaperModel> models) {
        // The group id is set before the data, so the rebind that setNewData causes compares
        // against the new group.
        loadedPaperGroupId = paperGroupId;
        setNewData(models);
    }

    public void setSelection(long typeId, long paperGroupId) {
        selectedTypeId = typeId;
        selectedPaperGroupId = paperGroupId;
        // Every row is redrawn, because the position of the previously chosen row is not stored.
        notifyDataSetChanged();
    }

    protected class PaperCategoryAdapterViewHodler extends BaseViewHolder {

        private ImageView checkView;
        private ImageView iconView;
        private TextView titleView;

        public PaperCategoryAdapterViewHodler(View itemView) {
            super(itemView);

            checkView = getView(R.id.iv_check);
            iconView = getView(R.id.iv_content);
            titleView = getView(R.id.tv_content);
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

}
