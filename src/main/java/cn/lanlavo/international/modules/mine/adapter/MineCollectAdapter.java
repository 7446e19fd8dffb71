/*
 * Shows each collection group as a row with its name, an edit icon and a strip of five thumbnail
 * slots filled from the group's materials. convert picks each slot through
 * MaterialViewHolder.imageAt, loads an image into it through loadImage and Glide, and fills unused
 * slots with a flat grey drawable. One array of Glide transformations is created on first use and
 * reused for every image the adapter loads.
 */
package cn.lanlavo.international.modules.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.mine.m.UserCollectModel;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class MineCollectAdapter extends BaseQuickAdapter<UserCollectModel, MineCollectAdapter.MaterialViewHolder> {

    /**
     * Built lazily on the first image load, because mContext comes from BaseQuickAdapter and is
     * read here rather than in the constructor.
     */
    private BitmapTransformation[] transformations;

    public MineCollectAdapter(@Nullable List<UserCollectModel> data) {
        super(R.layout.item_mine_collect, data);
    }

    @Override
    protected void convert(MaterialViewHolder helper, UserCollectModel item) {
        // The edit icon appears only for a non-zero group id, and its taps are routed to the
        // adapter's child-click listener.
        helper.setText(R.id.tv_collect_title, item.getGroupName())
                .setVisible(R.id.iv_collect_edit, item.getGroupId() != 0)
                .addOnClickListener(R.id.iv_collect_edit);
        List<MaterialsBean> materials = item.getMaterials();
        // A null or empty list puts the grey placeholder in all five slots. Every slot is written
        // on each bind, so a recycled row shows none of the thumbnails it held before.
        if (materials == null || materials.isEmpty()) {
            for (int i = 0; i < MATERIAL_SIZE; i++) {
                MaterialViewHolder.imageAt(helper, i)
                    .setImageResource(R.drawable.shape_solid_ededed_stroke_e1e1e1_corner_2);
            }
        } else {
            // Each material is loaded into the slot matching its index. Beyond index 4, getImageAt
            // returns the fifth view, so with seven materials items 4, 5 and 6 are all requested
            // into that same view.
            int size = materials.size();
            for (int i = 0; i < size; i++) {
                loadImage(MaterialViewHolder.imageAt(helper, i), materials.get(i).getSmallImg());
            }
            // Clears the slots left over, e.g. two materials load slots 0 and 1 and slots 2 to 4
            // get the placeholder.
            if (size < MATERIAL_SIZE) {
                for (int i = size; i < MATERIAL_SIZE; i++) {
                    MaterialViewHolder.imageAt(helper, i)
                        .setImageResource(R.drawable.shape_solid_ededed_stroke_e1e1e1_corner_2);
                }
            }
        }
    }

    private void loadImage(ImageView image, String url) {
        // Crops to the view's shape first, then rounds all four corners by 2dp with no margin.
        // Both objects are shared by every load.
        if (transformations == null) {
            transformations = new BitmapTransformation[] {
                new CenterCrop(mContext),
                new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 2f), 0, RoundedCornersTransformation.CornerType.ALL)
            };
        }
        // The grey drawable shows while the image loads and stays if the load fails or the URL is
        // null.
        Glide.with(mContext)
                .load(url)
                .error(R.drawable.shape_solid_ededed_stroke_e1e1e1_corner_2)
                .placeholder(R.drawable.shape_solid_ededed_stroke_e1e1e1_corner_2)
                .transform(transformations)
                .into(image);

    }

    /**
     * Holds the five thumbnail views of one row, in slot order.
     */
    static class MaterialViewHolder extends BaseViewHolder {

        MaterialViewHolder(View view) {
            super(view);
        }

        /**
         * Static bridge so the adapter can reach the private lookup of a given holder.
         */
        static ImageView imageAt(MaterialViewHolder holder, int position) {
            return holder.getImageAt(position);
        }

        /**
         * These initializers run after super(view) has stored the row view, so getView can already
         * find the five images when the holder is constructed.
         */
        private ImageView materialOne=  getView(R.id.iv_material_one);
        private ImageView materialTwo=  getView(R.id.iv_material_two);
        private ImageView materialThree=  getView(R.id.iv_material_three);
        private ImageView materialFour=  getView(R.id.iv_material_four);
        private ImageView materialFive=  getView(R.id.iv_material_five);

        // Positions past the last slot fall back to the fifth image.
        private ImageView getImageAt(int position) {
            switch (position) {
                case 0:
                    return materialOne;
                case 1:
                    return materialTwo;
                case 2:
                    return materialThree;
                case 3:
                    return materialFour;
                case 4:
                    return materialFive;
                default:
                    break;
            }
            return materialFive;
        }
    }

    /**
     * Number of thumbnail slots in the layout. It must match the five views that getImageAt can
     * return.
     */
    private static final int MATERIAL_SIZE = 5;
}
