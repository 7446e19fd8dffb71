/*
 * Shows a list of label templates, loading each template's image into its row through
 * GlideImageLoader.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TemplateItemAdapter extends BaseQuickAdapter<LabelTemplateResponse, TemplateItemAdapter.ItemViewHolder> {

    public TemplateItemAdapter() {
        // Starts with no data, and rows appear only once a list is supplied, as
        // TemplateLabelListAdapter does with setNewData.
        super(R.layout.labeleditor_adpter_template_item, null);
    }

    @Override
    protected void convert(@NonNull ItemViewHolder helper, LabelTemplateResponse item) {
        // The image is fetched from whatever getImgView() returns, into the row's single
        // ImageView.
        GlideImageLoader.load(mContext, item.getImgView(), helper.contentImage);
    }

    class ItemViewHolder extends BaseViewHolder {
        private ImageView contentImage;
        public ItemViewHolder(View itemView) {
            super(itemView);
            contentImage = getView(R.id.iv_content);
        }
    }
}
