/*
 * View contract for the search page, receiving keyword strings and history records to display.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseHistoryModel;

import java.util.List;

public interface SearchHistoryView {
    /**
     * 用于展示关键词
     */
    void showKeywords(List<String> mData);

    /**
     * 用于展示历史记录
     */
    void showHistory(List<SearchChineseHistoryModel> mData);
}
