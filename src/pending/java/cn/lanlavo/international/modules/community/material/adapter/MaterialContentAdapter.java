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

import ff.e_2;

import xe.f_2;

/**
 * Material thumbnails with 5dp rounded corners. When showMore is set, the last cell shows a "more"
 * label.
 */
public class MaterialContentAdapter extends BaseQuickAdapter<MaterialsBean, BaseViewHolder> {

    private f_2[] transformations;
    private boolean showMore = false;

    public MaterialContentAdapter(Context context) {
        super(R.layout.layout_item_material_content);
        transformations = new f_2[]{
                new e_2(context),
                new RoundedCornersTransformation(context, DensityUtils.dipToPx(context, 5.0f),
                        0, RoundedCornersTransformation.CornerType.ALL)
        };
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialsBean item) {
        // The label is only on the last position, so a caller setting showMore must also refresh
        // the list.
        boolean showMoreNow = showMore && helper.getAdapterPosition() == getItemCount() - 1;
        helper.setVisible(R.id.tv_more, showMoreNow);
        Glide.y(mContext)
                .z(item.getSmallImg())
                .I(R.drawable.img_default_small)
                .N(R.drawable.img_default_small)
                .B(transformations)
                .n((ImageView)helper.getView(R.id.iv_layout_item_material_content));
    }
}
