/*
 * Lays out the draggable thumbnails of an upload screen in three columns sized from the screen
 * width. An item with no path is drawn as the add-photo cell. Other items load their file through
 * Glide and show the controls for their upload status. Taps on the remove and retry icons are
 * registered as child clicks, so the host handles them through the adapter's child click listener.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.UploadMaterialModel;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

public class UploadMaterialRcyAdapter extends BaseItemDraggableAdapter<UploadMaterialModel, BaseViewHolder> {

    public UploadMaterialRcyAdapter(List<UploadMaterialModel> data) {
        super(R.layout.item_upload_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadMaterialModel item) {
        ImageView imageView = helper.getView(R.id.iv_item_content);
        View itemView = helper.getView(R.id.item_root);
        // Status visibility is applied first. The branches below may then override the remove
        // icon, for example hiding it on the add cell whatever its status.
        bindStatusVisibility(helper, item);
        // A null path marks the placeholder cell used to add a new photo.
        if (item.getPath() == null) {
            setItemSize(itemView, imageView, DensityUtils.dp2px(mContext, 0));
            imageView.setImageResource(R.drawable.matter_add_photo);
            helper.setVisible(R.id.iv_item_material_reduce, false);
        } else {
            // While sending, the remove icon stays hidden as bindStatusVisibility left it. In
            // other states it is shown again, in case an earlier placeholder bind on this recycled
            // holder hid it.
            if (item.getImageStatus() != UploadMaterialModel.STATUS_SENDING) {
                helper.setVisible(R.id.iv_item_material_reduce, true);
            }
            setItemSize(itemView, imageView, 0);
            Glide.with(mContext)
                    .load(item.getPath())
                    .transform(new CenterCrop(mContext),
                            new RoundedCornersTransformation(mContext,
                                    DensityUtils.dp2px(mContext, 0),
                                    0,
                                    RoundedCornersTransformation.CornerType.ALL))
                    .into(imageView);
        }

        // Registering these ids sends taps on remove and retry to the item child click callback
        // instead of the row click.
        helper.addOnClickListener(R.id.iv_item_material_reduce)
                .addOnClickListener(R.id.iv_send_again);

    }

    /**
     * 根据状态显示view
     *
     * @param helper
     * @param item
     */
    private void bindStatusVisibility(BaseViewHolder helper, UploadMaterialModel item) {
        // Each of the four known statuses sets all four views, so a recycled holder keeps no
        // visibility from an earlier status. A status outside these cases changes nothing.
        switch (item.getImageStatus()) {
            case UploadMaterialModel.STATUS_SENDING: {//0:默认,1:上传中,2:上传成功,3:上传失败
                helper.setVisible(R.id.iv_send_again, false)
                        .setVisible(R.id.pb_material, true)
                        .setVisible(R.id.iv_item_material_reduce, false)
                        .setVisible(R.id.view_mask, true);
                break;
            }
            case UploadMaterialModel.STATUS_FAILED: {
                helper.setVisible(R.id.iv_send_again, true)
                        .setVisible(R.id.pb_material, false)
                        .setVisible(R.id.iv_item_material_reduce, true)
                        .setVisible(R.id.view_mask, true);
                break;
            }
            case UploadMaterialModel.STATUS_SUCCESSED: {
                helper.setVisible(R.id.iv_send_again, false)
                        .setVisible(R.id.pb_material, false)
                        .setVisible(R.id.iv_item_material_reduce, true)
                        .setVisible(R.id.view_mask, false);
                break;
            }
            case UploadMaterialModel.STATUS_DEFAULT: {
                helper.setVisible(R.id.iv_send_again, false)
                        .setVisible(R.id.pb_material, false)
                        .setVisible(R.id.iv_item_material_reduce, true)
                        .setVisible(R.id.view_mask, false);
            }
        }
    }

    /**
     * 设置项目大小
     *
     * @param imageView
     * @param margin
     */
    private void setItemSize(View itemView, ImageView imageView, int margin) {
        // The size depends only on the screen width, not on the RecyclerView, so it is known
        // before layout.
        int windowWidth = DensityUtils.getScreenWidth(mContext);
        if (windowWidth > 0) {
            // This cast requires the image's parent in item_upload_material to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // width of one of three columns
            int itemWidth = (int) ((windowWidth - DensityUtils.dp2px(mContext, 10) * 4 - DensityUtils.dp2px(mContext, 24)) * 1f / 3f);
            // The image shrinks by margin and is centered with half of it on each side, while the
            // root keeps the full itemWidth. Margin 20 gives a 276px image with 10px per side in a
            // 296px cell.
            layoutParams.width = layoutParams.height = itemWidth - margin;
            int halfMargin = margin / 2;
            layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
            imageView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            itemParams.width = itemWidth;
            itemParams.height = itemWidth;
            itemView.setLayoutParams(itemParams);
        }
    }

}
