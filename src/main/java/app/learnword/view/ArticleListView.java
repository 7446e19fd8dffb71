/*
 * View callbacks for loading a list of articles, loading more, and reporting errors.
 */
package app.learnword.view;

import app.view.LoadingView;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;

public interface ArticleListView extends LoadingView {
    void showArticleList(ArticleListModel model);
    void showMoreArticles(ArticleListModel model);
    void showError(String error);
    void showFailure(String error);
}
