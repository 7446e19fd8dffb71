/*
 * Binds stroke rows: the name, the pinyin inserted into a string resource, and two Glide images
 * for the stroke and its example, each falling back to the empty-character drawable on error.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonStrokeAdapter extends BaseQuickAdapter<CommonStrokeModel, BaseViewHolder> {

    public CommonStrokeAdapter(@Nullable List<CommonStrokeModel> data) {
        super(R.layout.item_common_stroke,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonStrokeModel item) {
        helper.setText(R.id.tv_name,item.getName());

        // The formatted text is parsed as HTML, so markup in the resource string is applied as
        // styling.
        helper.setText(R.id.tvPinyin, Html.fromHtml(String.format(mContext.getString(R.string.text_pin_yin),item.getPinyin())));

        Glide.with(mContext).load(item.getStrokeImg())
                .error(R.drawable.bg_character_empty_small)
                .into((ImageView) helper.getView(R.id.iv_stroke));
        Glide.with(mContext).load(item.getExampleImg())
                .error(R.drawable.bg_character_empty_small)
                .into((ImageView) helper.getView(R.id.iv_stroke_example));
        // Both views report to the same child-click listener, which must tell them apart by view
        // id.
        helper.addOnClickListener(R.id.iv_stroke_sound);
        helper.addOnClickListener(R.id.iv_stroke_example);
    }
}
