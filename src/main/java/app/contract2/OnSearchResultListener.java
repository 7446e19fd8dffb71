/*
 * Callback interface with two methods, one taking a search string and one a SearchChineseSugModel.
 */
package app.contract2;

import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;

/**
 * 搜索回调接口
 */
public interface OnSearchResultListener {
    void onSearchText(String text);
    void onSearchResult(SearchChineseSugModel data);
}
