/*
 * Shows the query text of each search history entry, using a single registered layout in a
 * multi-item list.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseHistoryModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchChineseHistoryAdapter extends BaseMultiItemQuickAdapter<SearchChineseHistoryModel, BaseViewHolder> {

    public SearchChineseHistoryAdapter(List<SearchChineseHistoryModel> data) {
        super(data);
        // Only TYPE_DEFAULT has a layout here, so each model's getItemType must return that value
        // to get this row layout.
        addItemType(SearchChineseHistoryModel.TYPE_DEFAULT, R.layout.adapter_search_chinese_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchChineseHistoryModel item) {
        helper.setText(R.id.tvSearchText, item.getQuery());
    }

}
