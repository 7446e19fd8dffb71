/*
 * Binds article rows: a title that highlights the current keyword, a tag line built from grade,
 * form, tags, word count and print count, and the content text. The unit strings and highlight
 * color are read once in the constructor. The holder looks up its three text views when it is
 * built, so binding does no view lookups.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.utils.KeywordHighlighter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CompositionMainAdapter extends BaseQuickAdapter<HotArticleModel, CompositionMainAdapter.CompositionMainViewHolder> {

    public CompositionMainAdapter(Context context) {
        super(R.layout.layout_composition_main_item, new ArrayList<HotArticleModel>());
        wordCountUnit = context.getString(R.string.word_union);
        printUnit = context.getString(R.string.print);
        titleColor = context.getResources().getColor(R.color.c_ffef5b58);
    }


    private String wordCountUnit;
    private String printUnit;
    private int titleColor;
    private String keyword;

    /**
     * Does not rebind rows, so the new keyword shows only on rows bound after the call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class CompositionMainViewHolder extends BaseViewHolder {

        public CompositionMainViewHolder(View view) {
            super(view);
        }

        /**
         * Field initializers run after super(view) returns, so the item view is already set when
         * getView runs here.
         */
        private TextView titleView = getView(R.id.tv_title);
        private TextView tagsView = getView(R.id.tv_tags);
        private TextView contentView = getView(R.id.tv_content);

    }

    /**
     * Joins two parts with two tabs and drops whichever part is empty: ("G3", "") gives "G3", and
     * (null, null) gives null.
     */
    private String joinNonEmpty(String partFront, String partBack) {
        if (TextUtils.isEmpty(partFront))
            return partBack;
        if (TextUtils.isEmpty(partBack))
            return partFront;
        return partFront.concat("\t\t").concat(partBack);
    }

    @Override
    protected void convert(CompositionMainViewHolder helper, HotArticleModel item) {

        String title = item.getTitle();
        if (TextUtils.isEmpty(title))
            title = "";
        // Highlighting needs a non-empty keyword that occurs in the title; a null title was turned
        // into "" above, so contains is never called on null.
        if (!TextUtils.isEmpty(keyword) && title.contains(keyword))
            helper.titleView.setText(KeywordHighlighter.highlight(titleColor, title, keyword));
        else
            helper.titleView.setText(title);


        String tags = joinNonEmpty(item.getGrade(), item.getForm());
        List<String> itemTags = item.getTags();
        if (itemTags != null && !itemTags.isEmpty())
            for (String tag : itemTags)
                tags = joinNonEmpty(tags, tag);

        // The word count is always added, even when it is 0, while the print count appears only
        // when it is above 0.
        tags = joinNonEmpty(tags, String.valueOf(item.getWordCount()).concat(wordCountUnit));

        if (item.getPrintCount() > 0)
            tags = joinNonEmpty(tags, String.valueOf(item.getPrintCount()).concat(printUnit));
        helper.tagsView.setText(tags);

        String content = item.getContent();
        if (!TextUtils.isEmpty(content))
            helper.contentView.setText(content);
        else
            helper.contentView.setText("");


    }
}
