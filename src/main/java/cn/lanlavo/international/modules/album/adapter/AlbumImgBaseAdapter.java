/*
 * Binds one album grid cell per PathModel by showing its image and a selection badge. The badge
 * reflects the URI's place in the shared selectedUris list. Subclasses supply getItemType and can
 * override updateSelectState to restyle the cell after its selection flag is set. Mode 1 hides the
 * badge.
 */
package cn.lanlavo.international.modules.album.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PathModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public abstract class AlbumImgBaseAdapter extends BaseQuickAdapter<PathModel, BaseViewHolder> {
    //选中的图片uri
    protected ArrayList<Uri> selectedUris = new ArrayList<>();
    protected int mode;

    public AlbumImgBaseAdapter(int mode) {
        super(R.layout.album_base_img);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, PathModel item) {

        ImageView imageView = helper.getView(R.id.iv_image);
        // Skips binding entirely when the row layout has no image view.
        if (imageView == null) {
            return;
        }
        TextView tvSelect = helper.getView(R.id.tv_select);
        if (mode == 1) {
            tvSelect.setVisibility(View.GONE);
        }

        boolean selected = isSelected(item.getUri());
        tvSelect.setSelected(selected);
        // Runs after setSelected so an override sees the badge already in its final selected
        // state.
        updateSelectState(selected, helper);

        int index = getSelectIndex(item.getUri());
        // indexOf gives -1 for an unselected URI, so getSelectIndex yields 0 and the badge text is
        // cleared; the first selected URI shows "1".
        if (index > 0) {
            tvSelect.setText(String.valueOf(index));
        } else {
            tvSelect.setText("");
        }

        // Disk caching is turned off; the default drawable covers both loading and failure.
        Glide.with(mContext).load(item.getUri()).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.img_default).placeholder(R.drawable.img_default).into(imageView);
    }

    protected void updateSelectState(boolean selected, BaseViewHolder helper) {

    }

    protected int getSelectIndex(Uri uri) {
        // Returns a 1-based order, or 0 when the URI is not selected.
        return selectedUris.indexOf(uri) + 1;
    }

    
    public boolean isSelected(Uri uri) {
        return selectedUris.contains(uri);
    }

    public ArrayList<Uri> getSelectedUris() {
        // Hands out the live list, so callers that change it change what convert shows on the next
        // bind.
        return selectedUris;
    }

    public int getMode() {
        return mode;
    }

    public abstract int getItemType(int position);
}
