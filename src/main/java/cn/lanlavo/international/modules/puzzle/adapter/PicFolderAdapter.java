/*
 * Binds photo album entries to folder rows. Each row shows the folder's last path segment, its
 * file count and a cover image that Glide loads from the album's first image. The adapter starts
 * with an empty list and builds FolderViewHolder rows, which look up their three views once in the
 * constructor, so convert only calls getters.
 */
package cn.lanlavo.international.modules.puzzle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;

public class PicFolderAdapter extends BaseQuickAdapter<PhotoAlbumLVItem, PicFolderAdapter.FolderViewHolder> {

    public PicFolderAdapter() {
        super(R.layout.layout_pic_folder_item, new ArrayList<PhotoAlbumLVItem>());
    }

    @Override
    protected void convert(FolderViewHolder helper, PhotoAlbumLVItem item) {
        helper.getNameView().setText(getFileName(item));
        // The count is turned into a String on purpose, because passing the int straight to
        // setText would be read as a string resource id.
        helper.getCountView().setText(String.valueOf(item.getFileCount()));
        // The same small default drawable is shown while the image loads and again if loading
        // fails.
        Glide.with(mContext).load(item.getFirstImageUri()).error(R.drawable.img_default_small).placeholder(R.drawable.img_default_small).into(helper.getCoverImage());
    }

    public String getFileName(PhotoAlbumLVItem item) {
        String pathName = item.getPathName();
        // Keeps the text after the last separator; with no separator lastIndexOf gives -1, so the
        // whole path comes back, e.g. "/sdcard/DCIM" gives "DCIM" and "DCIM" stays "DCIM", while a
        // trailing separator gives an empty name.
        return pathName.substring(pathName.lastIndexOf(File.separator) + 1);
    }

    class FolderViewHolder extends BaseViewHolder {

        private ImageView coverImage;
        private TextView nameView, countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) getView(R.id.iv_folder_cover);
            this.nameView = (TextView) getView(R.id.tv_folder_name);
            this.countView = (TextView) getView(R.id.tv_folder_count);
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getCountView() {
            return countView;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
