/*
 * Binds idiom rows: the idiom text, its pinyin inserted into a string resource, and its basic
 * meaning, or a fixed fallback when the meaning is empty.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseIdiomModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class ChineseIdiomListAdapter extends BaseQuickAdapter<ChineseIdiomModel, BaseViewHolder> {
    public ChineseIdiomListAdapter(@Nullable List<ChineseIdiomModel> data) {
        super(R.layout.adapter_chinese_idiom_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChineseIdiomModel item) {
        helper.setText(R.id.tvIdiom, item.getResult());
        String pinyin = item.getPinyin();
        helper.setText(R.id.tvPinyin, String.format(Locale.getDefault(),mContext.getString(R.string.chinese_idiom_list_item_pinyin),pinyin));
        // Registering tvPinyin as a child click view sends taps on it to the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.tvPinyin);
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the no-meaning
        // text.
        if(TextUtils.isEmpty(item.getBasic_means()))
            helper.setText(R.id.tvIdiomDesc, mContext.getString(R.string.no_idiom_means));
        else
        helper.setText(R.id.tvIdiomDesc,item.getBasic_means());
    }
}
