/*
 * Binds each SpellModel as a row whose text is its pinyin inserted into a formatted resource
 * string, with a loading indicator tied to the model's loading flag.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PinyinAdapter extends BaseQuickAdapter<SpellModel, BaseViewHolder> {
    public PinyinAdapter(@Nullable List<SpellModel> data) {
        super(R.layout.item_pinyin, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellModel item) {
        // The indicator is set on every bind, so flipping isLoading and notifying the item toggles
        // it.
        helper.setText(R.id.tv_pinyin, String.format(mContext.getString(R.string.chines_book_list_item_title), item.getPinyin()))
                .setVisible(R.id.pb_loading, item.isLoading());
    }
}
