/*
 * Binds the images of community material cards in a multi-type list. registerLayouts must run
 * first, so the listener maps each item type to its layout. bindMaterials then fills the holder's
 * image views for that type and wires clicks that report the card's layout position and the tapped
 * image's index back to the listener. Types with one to four images use fixed ImageViews. The
 * many-image type hands its list to the holder's nested grid adapter and treats the ninth cell
 * specially when there are ten or more images.
 */
package cn.lanlavo.international.modules.community.material.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.CommunityBaseModel;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class MaterialClickHelper {
    private Context context;
    /**
     * Built once per helper and shared by every loadImage call, so all thumbnails get the same
     * center crop and 5dp rounded corners.
     */
    private BitmapTransformation[] transformations;

    /**
     * Receives image taps, the header tap and the type-to-layout mapping. The constructor marks it
     * non-null and no method checks it.
     */
    private MaterialItemListener listener;

    public MaterialClickHelper(Context context, @NonNull MaterialItemListener listener) {
        this.listener = listener;
        this.context = context;
        transformations = new BitmapTransformation[]{
                new CenterCrop(context),
                new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL),
        };
    }

    /**
     * The same default drawable serves as the placeholder while loading and as the image shown
     * when loading fails.
     */
    private void loadImage(Context context, ImageView imageView, MaterialsBean materialsBean) {
        Glide.with(context)
                .load(materialsBean.getSmallImg())
                .placeholder(R.drawable.img_default_small)
                .error(R.drawable.img_default_small)
                .transform(transformations)
                .into(imageView);
    }

    /**
     * For ITEM_TYPE_MORE, bindMaterials uses holder.contentAdapter. The view holder creates it
     * only when the layout contains rsv_material_content, so that type's layout must include it.
     */
    public void registerLayouts() {
        listener.setLayoutForType(CommunityBaseModel.ITEM_TYPE_ONE, R.layout.item_community_material_one);
        listener.setLayoutForType(CommunityBaseModel.ITEM_TYPE_TWO, R.layout.item_community_material_two);
        listener.setLayoutForType(CommunityBaseModel.ITEM_TYPE_THREE, R.layout.item_community_material_three);
        listener.setLayoutForType(CommunityBaseModel.ITEM_TYPE_FOUR, R.layout.item_community_material_four);
        listener.setLayoutForType(CommunityBaseModel.ITEM_TYPE_MORE, R.layout.item_community_material_four_more);

    }

    /**
     * The holder must come from the layout for this type, so the ImageViews it uses are non-null.
     * materials must hold at least as many entries as the type shows: two, three or four for the
     * fixed types. position is the adapter position at bind time and is passed only to
     * onHeaderClick. Image clicks read getLayoutPosition at tap time instead.
     */
    public void bindMaterials(final MaterialContentViewHolder holder, final int type, List<MaterialsBean> materials, final CommunityMaterialModel model, final int position) {
        switch (type) {
            case CommunityBaseModel.ITEM_TYPE_TWO: {
                loadImage(context, holder.oneImage, materials.get(0));
                loadImage(context, holder.twoImage, materials.get(1));
                holder.oneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reading getLayoutPosition at tap time makes the reported row follow the
                        // holder even after items shift. The second argument is the image's index
                        // in materials.
                        listener.onMaterialClick(holder.getLayoutPosition(), 0, model);
                    }
                });
                holder.twoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 1, model);
                    }
                });
                break;
            }
            case CommunityBaseModel.ITEM_TYPE_THREE: {
                loadImage(context, holder.oneImage, materials.get(0));
                loadImage(context, holder.twoImage, materials.get(1));
                loadImage(context, holder.threeImage, materials.get(2));
                holder.oneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 0, model);
                    }
                });
                holder.twoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 1, model);
                    }
                });
                holder.threeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 2, model);
                    }
                });
                break;
            }
            case CommunityBaseModel.ITEM_TYPE_FOUR: {
                loadImage(context, holder.oneImage, materials.get(0));
                loadImage(context, holder.twoImage, materials.get(1));
                loadImage(context, holder.threeImage, materials.get(2));
                loadImage(context, holder.fourImage, materials.get(3));
                holder.oneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 0, model);
                    }
                });
                holder.twoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 1, model);
                    }
                });
                holder.threeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 2, model);
                    }
                });
                holder.fourImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 3, model);
                    }
                });
                break;
            }
            case CommunityBaseModel.ITEM_TYPE_MORE: {
                // Ten or more images switch on more mode: only the first nine are shown, and the
                // content adapter is told through setShowMore. For example, 12 images show indices
                // 0 to 8, while exactly 9 images show all nine without more mode.
                boolean showMore = materials.size() >= 10;
                holder.contentAdapter.setShowMore(showMore);
                // subList returns a view backed by materials, not a copy, so later changes to
                // materials change what the nested grid holds.
                List<MaterialsBean> subMaters = showMore ? materials.subList(0, 9) : materials;
                holder.contentAdapter.setNewData(subMaters);
                holder.contentAdapter.notifyDataSetChanged();
                final boolean finalShowMore = showMore;
                holder.contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int childPosition) {
                        // In more mode, a tap on index 8 calls onHeaderClick with the header image
                        // and the bind-time position instead of opening a material. Every other
                        // tap reports childPosition as the image index.
                        if (finalShowMore) {
                            if (childPosition == 8) {
                                listener.onHeaderClick(holder.headerImage, position);
                            } else {
                                listener.onMaterialClick(holder.getLayoutPosition(), childPosition, model);
                            }
                        } else {
                            listener.onMaterialClick(holder.getLayoutPosition(), childPosition, model);
                        }

                    }
                });
                break;
            }
            case CommunityBaseModel.ITEM_TYPE_ONE: {
                // An empty list hides the single image instead of calling get(0), which would
                // throw. The click listener is still attached either way.
                if(materials.isEmpty()){
                    holder.oneImage.setVisibility(View.GONE);
                }else {
                    holder.oneImage.setVisibility(View.VISIBLE);
                    loadImage(context, holder.oneImage, materials.get(0));
                }
                holder.oneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMaterialClick(holder.getLayoutPosition(), 0, model);
                    }
                });
            }
        }
    }


    /**
     * Callbacks the helper needs from its host: image taps, the ninth-cell tap in more mode, and
     * registering a layout for an item type.
     */
    public interface MaterialItemListener {
        /**
         * holderPosition is the card's layout position, and childPosition is the index into that
         * card's materials list.
         */
        void onMaterialClick(int holderPosition, int childPosition, CommunityMaterialModel materialModel);

        void onHeaderClick(ImageView imageView, int position);

        void setLayoutForType(int type, int layoutResId);
    }


}
