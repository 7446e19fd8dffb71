/*
 * View callbacks for article lists, optionally filtered by a tag, the tag list itself, and errors.
 */
package app.learnword.view;

import app.view.LoadingView;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;

import java.util.List;

public interface ArticleTagListView extends LoadingView {
    void showArticleList(ArticleListModel model);
    void showArticleListByTag(ArticleListModel model, String tag);
    void showError(String error);
    void showFailure(String error);
    void showTags(List<String> tags);
}
