/*
 * Shows each bitmap of a horizontal print preview in one of two ratio image views, chosen by the
 * bitmap's height-to-width ratio.
 */
package cn.lanlavo.international.modules.edit.text.adapter;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.ratioview.RatioBigImageView;
import cn.lanlavo.international.widget.RatioImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TextPrintHorizontalPreviewAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public TextPrintHorizontalPreviewAdapter(int layoutResId, @Nullable List<Bitmap> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        RatioBigImageView imageRatio = helper.getView(R.id.biv_content);
        RatioImageView imageView = helper.getView(R.id.iv_content);
        // Height over width: a 100 x 1200 bitmap gives 12 and goes to the big image view, and a
        // 100 x 500 bitmap gives 5 and uses the plain view.
        float ratio = item.getHeight() * 1f / item.getWidth();
        if (ratio > 10f) {//长图比例超过10的用RatioBigImageView
            imageRatio.setRatio(ratio);
            // Both views have their visibility set on every bind because a recycled holder may
            // still be showing the other view.
            imageView.setVisibility(View.GONE);
            imageRatio.setVisibility(View.VISIBLE);
            imageRatio.setImageBitmap(item);
        } else {
            imageView.setRatio(ratio);
            imageView.setVisibility(View.VISIBLE);
            imageRatio.setVisibility(View.GONE);
            imageView.setImageBitmap(item);
        }
    }
}
