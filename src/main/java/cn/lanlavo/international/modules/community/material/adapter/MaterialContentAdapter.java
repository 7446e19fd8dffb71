/*
 * Shows material thumbnails with Glide, center-cropped with all corners rounded by 5 dp. A "more"
 * marker can appear on the last cell. The transformations are built once from the constructor's
 * context and shared by all rows.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class MaterialContentAdapter extends BaseQuickAdapter<MaterialsBean, BaseViewHolder> {

    private BitmapTransformation[] transformations;
    private boolean showMore = false;

    public MaterialContentAdapter(Context context) {
        super(R.layout.layout_item_material_content);
        transformations = new BitmapTransformation[]{
                new CenterCrop(context),
                new RoundedCornersTransformation(context, DensityUtils.dipToPx(context, 5.0f),
                        0, RoundedCornersTransformation.CornerType.ALL)
        };
    }

    /**
     * Does not notify the adapter, so the change shows only the next time the last cell is bound.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialsBean item) {
        // Example: with 6 items, only adapter position 5 shows the marker. setVisible hides it
        // without removing its space.
        boolean showMoreNow = showMore && helper.getAdapterPosition() == getItemCount() - 1;
        helper.setVisible(R.id.tv_more, showMoreNow);
        Glide.with(mContext)
                .load(item.getSmallImg())
                .placeholder(R.drawable.img_default_small)
                .error(R.drawable.img_default_small)
                .transform(transformations)
                .into((ImageView)helper.getView(R.id.iv_layout_item_material_content));
    }
}
