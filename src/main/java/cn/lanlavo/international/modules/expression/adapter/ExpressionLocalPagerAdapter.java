/*
 * Shows image resources, given as integer ids, in square cells sized to fit three across the
 * screen. Each image is loaded with Glide and falls back to the app logo. The cell whose position
 * equals selectedPosition has its image marked selected.
 */
package cn.lanlavo.international.modules.expression.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.DensityUtils;

public class ExpressionLocalPagerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Defaults to 0, so the first cell starts out selected.
     */
    private int selectedPosition;

    protected ExpressionLocalPagerAdapter() {
        super(0);
    }

    // Sizes the image to a third of the screen width minus the margins
    private void adjustItemSize(ImageView imageView) {
        int requiredWidth = DensityUtils.getScreenWidth(mContext);
        if(requiredWidth > 0){
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Example: on a 1080 px screen where 10 dp is 30 px, this gives (1080 - 120) / 3 = 320
            // px per side.
            params.height = params.width = (int) (1.0f * (requiredWidth - DensityUtils.dp2px(mContext, 10.0F) * 4) / 3);
            imageView.setLayoutParams(params);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        if (selectedPosition == helper.getAdapterPosition()) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
        adjustItemSize(imageView);
        Glide.with(mContext).load(item)
                .placeholder(R.mipmap.logo).error(R.mipmap.logo).into(imageView);
    }
}
