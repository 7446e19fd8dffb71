/*
 * Binds one row per album folder, showing a cover image, the folder name and its file count. One
 * SDCardImageLoader, sized to the screen in the constructor, loads every cover. ItemViewHolder
 * looks up the three views once, and convert only fills them.
 */
package cn.lanlavo.international.modules.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;
import cn.lanlavo.international.modules.image.m.SDCardImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.DensityUtils;

public class ImageFolderAdapter extends BaseQuickAdapter<PhotoAlbumLVItem, ImageFolderAdapter.ItemViewHolder> {


    private SDCardImageLoader imageLoader;

    public ImageFolderAdapter(Context context) {
        super(R.layout.item_lv_photo_album);
        int[] size = DensityUtils.getScreenSize(context);
        // The loader is built from the screen's size array, index 0 then index 1.
        imageLoader = new SDCardImageLoader(size[0], size[1]);
    }

    @Override
    protected void convert(ItemViewHolder helper, PhotoAlbumLVItem item) {

        //cover
        Uri resPath = item.getFirstImageUri();
        if (resPath == null) {
            // The tag is reset even when there is no cover, so a recycled row does not keep the
            // previous folder's URI.
            helper.coverView.setTag("");
            helper.coverView.setImageResource(R.drawable.img_default_small);
        } else {
            helper.coverView.setTag(resPath);
            // The URI is stored as the view's tag before the load starts.
            imageLoader.loadImage(4, resPath, helper.coverView);
        }

        String name = item.getFolderName();

        // A null folder name is shown as an empty label.
        name = name == null ? "" : name;

        helper.nameView.setText(name);

        helper.countView.setText(String.valueOf(item.getFileCount()));
    }

    class ItemViewHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView countView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.select_img_gridView_img);
            nameView = itemView.findViewById(R.id.select_img_gridView_path);
            countView = itemView.findViewById(R.id.select_img_gridView_count);
        }
    }
}
