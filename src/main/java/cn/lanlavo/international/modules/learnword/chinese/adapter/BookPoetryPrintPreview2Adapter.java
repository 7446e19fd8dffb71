/*
 * Shows preview images decoded from byte arrays, with each row given the height its PrintDataModel
 * reports.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.PrintDataModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookPoetryPrintPreview2Adapter extends BaseQuickAdapter<PrintDataModel, BaseViewHolder> {

    /**
     * Passes 0 as the layout id; because the constructor is protected, only subclasses or this
     * package can build the adapter.
     */
    protected BookPoetryPrintPreview2Adapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintDataModel item) {
        byte[] byteArr = item.getByteByIndex();
        ImageView imageView=helper.getView(R.id.imageView);
        // The height is applied before Glide loads, so the row has its final size at once. Disk
        // caching is off, so these bytes are never written to Glide's disk cache.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height=item.getHeight();
        imageView.setLayoutParams(lp);
        Glide.with(mContext).load(byteArr).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
