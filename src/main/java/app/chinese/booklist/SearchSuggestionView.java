/*
 * View contract for search suggestions: shows results, an error text, an empty state or a message,
 * and toggles progress.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;

import java.util.List;

public interface SearchSuggestionView {
    void showSuggestions(List<SearchChineseSugModel> mDatas);

    void showSearchError(String text);

    void progressHide();

    void progressShow();

    void showEmptyView();

    void showMessage(String msg);
}
