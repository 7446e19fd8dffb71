/*
 * Shows materials as thumbnails in a multi-column list. Each cell is sized from the screen width
 * and the image's aspect ratio, and the bitmap is loaded by Glide into the cell. In edit mode a
 * radio icon shows whether an item is in selectedItems. selectItem, deselectItem and selectAll
 * change that list and redraw. setEditMode clears the selection both on entering and on leaving
 * edit mode.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CornerImageView;

import app.util.DensityUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class MaterialListAdapter extends BaseQuickAdapter<MaterialsBean, BaseViewHolder> {

    /**
     * Membership is tested with contains and remove, so it depends on MaterialsBean equality.
     * getSelectedItems hands out this same live list.
     */
    private List<MaterialsBean> selectedItems;
    private boolean editMode;

    public MaterialListAdapter(@Nullable List<MaterialsBean> data) {
        super(R.layout.item_material_list, data);

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
    }

    /**
     * Cell width is the screen width minus six 3 dp gaps and twice the list padding, divided by 3.
     * For example, 1080 px, 9 px gaps and 30 px padding give (1080 − 54 − 60) / 3 = 322. Height is
     * that width times height/width, clamped to [0.5, 4]. A ratio of 1.5 gives 483. Tall images
     * are clamped to 4 and cropped; wide ones are clamped to 0.5 and stretched. A zero width gives
     * an infinite ratio that clamps to 4, and 0/0 gives NaN, which fails both tests and yields
     * height 0. A screen width of 0 leaves the layout params untouched.
     */
    private void adjustImageSize(final ImageView image, MaterialsBean item) {
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        if (screenWidth > 0) {
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            int width = (int) (screenWidth - DensityUtils.dipToPx(mContext, 3.0f) * 6 - mContext.getResources().getDimension(R.dimen.community_material_list_padding) * 2);
            int contentWidth = (int) ((width * 1.0f) / 3);
            float ratio = (item.getHeight() * 1.0f) / (item.getWidth());
            if (ratio > 4) {
                ratio = 4;
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (ratio < 0.5) {
                ratio = 0.5f;
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            LogUtils.debug("ratio: " + ratio);
            lp.width = contentWidth;
            lp.height = (int)(ratio * contentWidth);
            image.setLayoutParams(lp);
        }
    }

    /**
     * Adds only the items not already present, so repeated calls do not create duplicates. Each
     * contains check scans the list, which makes this quadratic in list size.
     */
    public void selectAll(boolean select) {
        if (select) {
            for (int i = 0; i < getData().size(); i++) {
                if (!selectedItems.contains(getData().get(i))) {
                    selectedItems.add(getData().get(i));
                }
            }
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();
        LogUtils.debug("size: " + selectedItems.size());
    }

    /**
     * Appends with no contains check, unlike selectAll.
     */
    public void selectItem(int pos, MaterialsBean data) {
        selectedItems.add(data);
        notifyItemChanged(pos);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MaterialsBean item) {
        final ImageView image = helper.getView(R.id.iv_item_content);
        // Keyed tag holds the URL this view is currently bound to, so a late load for an
        // earlier item is not shown.
        image.setTag(R.id.iv_item_content, item.getSmallImg());
        // The plain tag is set only once a bitmap has been shown, through helper.setTag, which
        // tags the view found by that id. Binding the same URL again therefore skips both the
        // resize and the reload. In the callback, the keyed tag is checked against this item's
        // URL, so a bitmap that arrives after the view was rebound to another item is dropped. The
        // bitmap is shown only when the view is a CornerImageView.
        String picUrl = (String) image.getTag();
        if (!TextUtils.equals(picUrl, item.getSmallImg())) {
            LogUtils.debug("加载中");
            adjustImageSize(image, item);
            Glide.with(mContext).load(item.getSmallImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    if (!TextUtils.equals((String) image.getTag(R.id.iv_item_content), item.getSmallImg())) {
                        return;
                    }
                    if (image instanceof CornerImageView) {
                        CornerImageView civ = (CornerImageView) image;
                        helper.setTag(R.id.iv_item_content, item.getSmallImg());
                        civ.setImageBitmap(resource);
                    }
                }
            });
        }
        // The radio icon is shown only in edit mode. Outside it, the selection check is skipped,
        // because selectedItems is cleared on every mode change.
        helper.setVisible(R.id.iv_choose_status, editMode);
        if (editMode) {
            if (selectedItems.contains(item)) {
                helper.setImageResource(R.id.iv_choose_status, R.drawable.icon_radio_selected);
            } else {
                helper.setImageResource(R.id.iv_choose_status, R.drawable.icon_radio_normal);
            }
        }
    }

    public List<MaterialsBean> getSelectedItems() {
        return selectedItems;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void deselectItem(int pos, MaterialsBean data) {
        selectedItems.remove(data);
        notifyItemChanged(pos);
    }

    /**
     * Clears the selection whether edit mode is being entered or left, then redraws every cell to
     * show or hide the radio icons.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.selectedItems.clear();
        notifyDataSetChanged();
    }
}
