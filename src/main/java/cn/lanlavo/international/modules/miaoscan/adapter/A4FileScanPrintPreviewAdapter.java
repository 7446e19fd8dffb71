/*
 * Binds PrintPage items to preview image rows for a RecyclerView, choosing each row's image source
 * from the item's order field.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.printing.PrintPage;

import cn.lanlavo.international.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class A4FileScanPrintPreviewAdapter extends BaseQuickAdapter<PrintPage, BaseViewHolder> {

    public A4FileScanPrintPreviewAdapter() {
        super(R.layout.book_preview_adapter_item_view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PrintPage item) {
        ImageView itemPic = helper.getView(R.id.book_preview_adapter_item_pic);
        // Values of order other than 0 and 1 leave the ImageView as it is.
        int order = item.order;
        // 0: load the image by name through Glide, 1: show the held bitmap
        if (order == 0) {
            Glide.with(mContext)
                    .load(item.name)
                    .into(itemPic);
        } else if (order == 1) {
            itemPic.setImageBitmap(item.thumbnail);
        }
    }
}
