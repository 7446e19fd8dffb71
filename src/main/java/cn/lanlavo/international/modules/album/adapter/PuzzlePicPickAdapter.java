/*
 * Reuses the album cell binding for picking puzzle pictures, but always hides the number badge and
 * the mask, whatever the mode. Every item reports view type 0.
 */
package cn.lanlavo.international.modules.album.adapter;

import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PathModel;

import com.chad.library.adapter.base.BaseViewHolder;

public class PuzzlePicPickAdapter extends AlbumImgBaseAdapter {


    public PuzzlePicPickAdapter(int mode) {
        super(mode);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, PathModel item) {
        // The base binding runs first, so the image still loads before both overlays are hidden.
        super.convert(helper, item);
        TextView tvSelect = helper.getView(R.id.tv_select);
        tvSelect.setVisibility(View.GONE);
        helper.getView(R.id.view_mask).setVisibility(View.GONE);
    }
}
