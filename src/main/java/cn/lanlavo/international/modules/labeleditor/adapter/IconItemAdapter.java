/*
 * Grid adapter for the icons of one group: each cell loads the icon's small image through the
 * app's Glide loader into one image view. IconAdapter creates it empty and swaps in a group's
 * icons once they arrive.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupListResponse;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IconItemAdapter extends BaseQuickAdapter<IconGroupListResponse.IconListData, IconItemAdapter.IconItemViewHolder> {

    /**
     * A null list is allowed; the owning page fills it later with setNewData.
     */
    public IconItemAdapter(@Nullable List<IconGroupListResponse.IconListData> datas) {
        super(R.layout.labeleditor_adpter_icon_item, datas);
    }

    @Override
    protected void convert(@NonNull IconItemViewHolder iconItemViewHolder, IconGroupListResponse.IconListData iconListData) {
        GlideImageLoader.loadImage(mContext, iconListData.getSmallImg(), iconItemViewHolder.getImageView());
    }

    /**
     * Caches the cell's image view when the cell is created, so convert does no lookup.
     */
    class IconItemViewHolder extends BaseViewHolder {

        private ImageView imageView;

        public IconItemViewHolder(View itemView) {
            super(itemView);
            imageView = getView(R.id.iv_content);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
