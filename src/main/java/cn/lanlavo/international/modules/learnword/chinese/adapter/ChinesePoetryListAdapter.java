/*
 * Binds poetry rows: the title, a "dynasty / author" line, and a short preview built by joining
 * body lines.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChinesePoetryListAdapter extends BaseQuickAdapter<ChinesePoetryModel, BaseViewHolder> {

    public ChinesePoetryListAdapter(@Nullable List<ChinesePoetryModel> data) {
        super(R.layout.adapter_chinese_poetry_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChinesePoetryModel item) {
        helper.setText(R.id.tvPoetryTitle, item.getTitle());
        // A null dynasty makes the StringBuffer constructor throw a NullPointerException.
        helper.setText(R.id.tvAuthor, new StringBuffer(item.getDynasty()).append(" / ").append(item.getAuthor()).toString());

        List<String> body = item.getBody();
        StringBuffer content = new StringBuffer();
        // Lines are joined with no separator, and the loop stops only once the text passes 60
        // chars. Three 25-char lines therefore give 75, and any later lines are dropped.
        for (String s : body) {
            content.append(s);
            if (content.length() > 60)
                break;
        }

        helper.setText(R.id.tvPoetryContent, content.toString());
    }

}
