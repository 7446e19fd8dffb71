/*
 * Binds a list of LabelTemplateResponse items to rows that all use one item layout. Each row shows
 * only the image at the item's getImgView value, loaded through GlideImageLoader into the row's
 * content ImageView.
 */
package cn.lanlavo.international.modules.tablabelstudy.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LabelTemplateAdapter extends BaseQuickAdapter<LabelTemplateResponse, BaseViewHolder> {
    public LabelTemplateAdapter(@Nullable List<LabelTemplateResponse> data) {
        super(R.layout.tablabelstudy_adapter_template, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LabelTemplateResponse item) {
        ImageView image       = helper.getView(R.id.iv_content);
        GlideImageLoader.load(mContext,item.getImgView(),image);
    }
}
