/*
 * Shows a character's stroke images in a grid. Each image is sized as a square from the screen
 * width, and its bitmap bytes are loaded with Glide.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util.DensityUtils;

public class SingleStrokeAdapter extends BaseQuickAdapter<CharacterStrokeModel, BaseViewHolder> {
    public SingleStrokeAdapter(@Nullable List<CharacterStrokeModel> data) {
        super(R.layout.item_single_stroke, data);
    }

    /**
     * Recomputes the size on every bind: screen width minus fixed margins and six gaps, divided by
     * five. Example: a width of 1080 with dp2px results of 60, 30 and 18 gives 1080 - 60 - 180 -
     * 18 = 822, and integer division gives 822 / 5 = 164 px per side.
     */
    private void setImageParams(ImageView imageView) {
        int screenWidth = DensityUtils.getScreenWidth(mContext); //屏幕宽度
        int rightAndLeft = DensityUtils.dp2px(mContext, 20.0F); //首部左右总空余值
        int value = DensityUtils.dp2px(mContext, 10.0F); //字间间距
        int recyclerSpace = value * 6; //字间总间距
        int imageLeftOfRight = DensityUtils.dp2px(mContext, 6.0F);
        int width = screenWidth - rightAndLeft - recyclerSpace - imageLeftOfRight;

        //一行放五个
        LogUtils.log("setImageParams,width: " + width);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = width / 5;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharacterStrokeModel item) {
        ImageView imageView = helper.getView(R.id.iv_stroke);
        setImageParams(imageView);
        // If loading fails, the small empty-character drawable is shown instead.
        Glide.with(mContext)
                .load(item.getStrokeBmp())
                .error(R.drawable.bg_character_empty_small)
                .into(imageView);
    }
}
