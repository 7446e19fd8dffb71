/*
 * Binds the home menu tiles: each is an image loaded from the model's icon URL and sized from the
 * screen width, with a text view that is colored but kept hidden.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseMenuModel;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util.DensityUtils;

public class ChineseMenuAdapter extends BaseQuickAdapter<ChineseMenuModel, BaseViewHolder> {
    public ChineseMenuAdapter(@Nullable List<ChineseMenuModel> data) {
        super(R.layout.adapter_chinese_menu,data);
    }

    /**
     * A value of -1 marks a size not yet computed; both sizes are worked out on the first bind and
     * reused for every later row.
     */
    int itemWidth=-1;
    int itemHeight=-1;
    @Override
    protected void convert(BaseViewHolder helper, ChineseMenuModel item) {
        // Two columns with three 16dp gaps; height follows the width
        if(itemWidth<0)
            itemWidth=(DensityUtils.getScreenWidth(mContext)-DensityUtils.dip2px(mContext,16)*3)/2;
        // For example, a 1080px screen where 16dp is 48px gives a width of (1080-144)/2 = 468 and
        // a height of 468*0.4878049, about 228.
        if(itemHeight==-1)
            itemHeight=(int)(itemWidth*0.4878049f);
        // Color.parseColor throws on a string it cannot parse, so a non-empty font color must be a
        // valid color string.
        if(!TextUtils.isEmpty(item.getFontColor()))
            helper.setTextColor(R.id.tvContent, Color.parseColor(item.getFontColor()));
        else
            helper.setTextColor(R.id.tvContent, Color.BLACK);

        helper.setVisible(R.id.tvContent,false);
        ImageView imageView = helper.getView(R.id.ivBg);
        // If the width came out zero or negative, the layout's own size is kept.
        if(itemWidth>0 && itemHeight>0){
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height=itemHeight;
            lp.width=itemWidth;
            imageView.setLayoutParams(lp);
        }
        GlideImageLoader.loadImage(mContext,item.getIcon(),imageView
                ,R.drawable.ch_bg_tang,R.drawable.ch_bg_tang);

    }
}
