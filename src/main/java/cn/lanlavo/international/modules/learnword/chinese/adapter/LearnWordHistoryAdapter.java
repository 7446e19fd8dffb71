/*
 * Lists previously learned characters by binding each LearnWordModel's character string to
 * tv_history. The list passed to the constructor is the adapter's data.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LearnWordHistoryAdapter extends BaseQuickAdapter<LearnWordModel, BaseViewHolder> {
    public LearnWordHistoryAdapter(@Nullable List<LearnWordModel> data) {
        super(R.layout.item_learn_word_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LearnWordModel item) {
        // Only the character is shown; no other field of the model is read here.
        helper.setText(R.id.tv_history, item.getCharacter());
    }
}
