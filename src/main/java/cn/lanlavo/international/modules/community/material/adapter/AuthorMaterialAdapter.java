/*
 * Binds a list of group entries to rows. Each row shows the group's cover image, loaded with
 * Glide, center-cropped and with all corners rounded by 2 dp, and the group name below it.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.TagGroupModel;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class AuthorMaterialAdapter extends BaseQuickAdapter<TagGroupModel.GroupsBean, BaseViewHolder> {

    /**
     * Built on the first convert call, because mContext is only available once the adapter is
     * bound. It is then shared by every row.
     */
    private BitmapTransformation[] transformations;

    public AuthorMaterialAdapter(List<TagGroupModel.GroupsBean> data) {
        super(R.layout.item_author_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagGroupModel.GroupsBean item) {
        ImageView headerImage = helper.getView(R.id.iv_item_author_material);
        if (transformations == null) {
            transformations = new BitmapTransformation[] {
                    new CenterCrop(mContext),
                    new RoundedCornersTransformation(mContext, DensityUtils.dipToPx(mContext, 2.0f), 0, RoundedCornersTransformation.CornerType.ALL)
            };
        }
        // Glide applies the transformations in array order: crop first, then round the corners.
        Glide.with(mContext).load(item.getCoverImg())
                .transform(transformations)
                .into(headerImage);
        helper.setText(R.id.tv_tag_name, item.getGroupName());
    }
}
