/*
 * Grid adapter for the frames of one group: each cell shows the frame's img value, loaded through
 * the app's Glide loader. FrameAdapter creates it empty and replaces its data through setNewData.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupListResponse;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FrameItemAdapter extends BaseQuickAdapter<FrameGroupListResponse.FrameListData, FrameItemAdapter.FrameItemViewHolder> {

    /**
     * Accepts a null list; FrameAdapter creates it that way and fills it later.
     */
    public FrameItemAdapter(@Nullable List<FrameGroupListResponse.FrameListData> datas) {
        super(R.layout.labeleditor_adpter_frame_item, datas);
    }

    @Override
    protected void convert(@NonNull FrameItemViewHolder frameItemViewHolder, FrameGroupListResponse.FrameListData frameListData) {
        GlideImageLoader.loadImage(mContext, frameListData.getImg(), frameItemViewHolder.getImageView());
    }

    /**
     * Keeps the single image view found when the cell is created.
     */
    class FrameItemViewHolder extends BaseViewHolder {

        private ImageView imageView;

        public FrameItemViewHolder(View itemView) {
            super(itemView);
            imageView = getView(R.id.iv_content);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
