/*
 * Shows each search history string as the text of tv_history_content in its own row.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class CompositionSearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CompositionSearchHistoryAdapter() {
        // Starts with an empty list; rows appear only after data is given to the adapter.
        super(R.layout.layout_composition_search_history_item, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_history_content, item);
    }
}
