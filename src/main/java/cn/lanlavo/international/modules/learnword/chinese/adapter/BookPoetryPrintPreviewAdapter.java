/*
 * Shows bitmaps in a list, each in a RatioImageView set to the bitmap's height-to-width ratio.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.graphics.Bitmap;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.RatioImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BookPoetryPrintPreviewAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    protected BookPoetryPrintPreviewAdapter() {
        super(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        RatioImageView imageView=helper.getView(R.id.imageView);
        // The 1f forces float division: a 1200-wide, 800-high bitmap gives about 0.67 rather than
        // the integer result 0.
        imageView.setRatio(item.getHeight()*1f/item.getWidth());
        helper.setImageBitmap(R.id.imageView,item);
    }
}
