/*
 * Shows font previews in a list with one selected row, whose index is kept in selectedPosition.
 * For each row, convert picks the selected or unselected image by comparing the row's layout
 * position with that index. Built-in fonts use a drawable resource, and other fonts load a URL
 * through Glide. A download badge stays visible until the font reports that it is downloaded.
 * setSelectedPosition redraws only the old and the new row.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import font.FontItem;

import java.util.ArrayList;

public class FontStyleAdapter extends BaseQuickAdapter<FontItem, FontStyleAdapter.FontStyleViewHolder> {

    /**
     * Index of the chosen row; it starts at 0, so the first font is selected before any call.
     */
    private int selectedPosition = 0;
    /**
     * Only clearHighlight reads or writes this value, and sets it to -1.
     */
    private int highlightPosition = 0;

    public FontStyleAdapter() {
        super(R.layout.labeleditor_adapter_font_style, new ArrayList<FontItem>());
    }

    @Override
    protected void convert(@NonNull FontStyleViewHolder fontStyleViewHolder, FontItem fontItem) {
        // Selection is decided by the holder's position, not by the item, so the selected image
        // follows the index even if items move.
        boolean selected = isSelected(fontStyleViewHolder.getLayoutPosition());
        if (fontItem.isDefaultText()) {
            fontStyleViewHolder.getImageView().setImageResource(fontItem.getShowResId(selected));
        } else {
            // Glide caches the source on disk and in memory, shows the loading image while the
            // request runs, and shows the fallback icon if it fails.
            Glide.with(mContext)
                    .load(fontItem.getShowUrl(selected))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.font_loading)
                    .error(R.mipmap.edit_icon_bitmap)
                    .into(fontStyleViewHolder.getImageView());
        }
        if (fontItem.isDownload()) {
            fontStyleViewHolder.getDownloadView().setVisibility(View.GONE);
        } else {
            fontStyleViewHolder.getDownloadView().setVisibility(View.VISIBLE);
        }
    }

    public boolean isSelected(int pos) {
        return pos == selectedPosition;
    }

    /**
     * Keeps the old index so that the row that had the highlight is redrawn after the field is
     * reset to -1.
     */
    public void clearHighlight() {
        int oldPosition = highlightPosition;
        highlightPosition = -1;
        notifyItemChanged(oldPosition);
    }

    /**
     * Both the old and new rows are notified, so one drops its selected image and the other gains
     * it. For example, moving from 2 to 5 rebinds rows 2 and 5, and passing the current index
     * rebinds that row twice.
     */
    public void setSelectedPosition(int pos) {
        int oldSelected = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(oldSelected);
        notifyItemChanged(selectedPosition);
    }

    class FontStyleViewHolder extends BaseViewHolder {

        private ImageView imageView;
        private ImageView downloadView;

        public FontStyleViewHolder(View itemView) {
            super(itemView);
            imageView = getView(R.id.iv_image);
            downloadView = getView(R.id.iv_download);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getDownloadView() {
            return downloadView;
        }
    }
}
