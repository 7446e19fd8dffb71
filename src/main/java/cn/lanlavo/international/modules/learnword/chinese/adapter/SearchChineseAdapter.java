/*
 * Renders search suggestions of five kinds, picking a layout by item type and highlighting the
 * stored search key inside each query. The key is read on every bind, so it should be set before
 * rows are bound. Word, term and idiom rows show only the highlighted query. Poetry rows add the
 * poem body, and the combined type hides the word-type label.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;
import cn.lanlavo.international.utils.KeywordHighlighter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchChineseAdapter extends BaseMultiItemQuickAdapter<SearchChineseSugModel, BaseViewHolder> {

    private String searchKey;

    public SearchChineseAdapter(List<SearchChineseSugModel> data) {
        super(data);
        // TYPE_BOTH_VIEW reuses the word layout.
        addItemType(SearchChineseSugModel.TYPE_WORD_VIEW, R.layout.adapter_item_search_chinese_word);
        addItemType(SearchChineseSugModel.TYPE_TERM_VIEW, R.layout.adapter_item_search_chinese_term);
        addItemType(SearchChineseSugModel.TYPE_IDIOM_VIEW, R.layout.adapter_item_search_chinese_idiom);
        addItemType(SearchChineseSugModel.TYPE_POETRY_VIEW, R.layout.adapter_item_search_chinese_poetry);
        addItemType(SearchChineseSugModel.TYPE_BOTH_VIEW, R.layout.adapter_item_search_chinese_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchChineseSugModel item) {
        // Every branch passes the same color value to KeywordHighlighter. An item type with no
        // matching case binds nothing.
        switch (item.getItemType()) {
            case SearchChineseSugModel.TYPE_WORD_VIEW:
                helper.setText(R.id.tvSearchText, KeywordHighlighter.highlight(
                        -1090728, item.getQuery(), searchKey));

                break;
            case SearchChineseSugModel.TYPE_TERM_VIEW:
                helper.setText(R.id.tvSearchText, KeywordHighlighter.highlight(
                        -1090728, item.getQuery(), searchKey));
                break;
            case SearchChineseSugModel.TYPE_IDIOM_VIEW:
                helper.setText(R.id.tvSearchText, KeywordHighlighter.highlight(
                        -1090728, item.getQuery(), searchKey));
                break;

            case SearchChineseSugModel.TYPE_POETRY_VIEW:
                ChinesePoetryModel poetry = item.getPoetry();
                // A poetry item without a poem returns before any text, including the query, is
                // set.
                if (poetry == null) return;

                helper.setText(R.id.tvSearchText, KeywordHighlighter.highlight(
                        -1090728, item.getQuery(), searchKey));

                List<String> body = poetry.getBody();
                // Lines are joined with no separator, so a body of "ab," and "cd." shows as
                // "ab,cd.". A null body leaves tvPoetry untouched.
                if (body != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String s : body) {
                        stringBuffer.append(s);
                    }
                    helper.setText(R.id.tvPoetry, stringBuffer.toString());
                }

                break;
            case SearchChineseSugModel.TYPE_BOTH_VIEW:
                helper.setText(R.id.tvSearchText, KeywordHighlighter.highlight(
                        -1090728, item.getQuery(), searchKey));
                // INVISIBLE hides the label but keeps its space in the layout.
                helper.getView(R.id.tvWordType).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Does not refresh anything by itself. Rows already bound keep the old highlight until they
     * are bound again.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
