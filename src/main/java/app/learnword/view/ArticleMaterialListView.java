/*
 * View callbacks for an article's material list, its next page, and errors.
 */
package app.learnword.view;

import app.view.LoadingView;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialListModel;

public interface ArticleMaterialListView extends LoadingView {
    void showMaterialList(ArticleMaterialListModel model);
    void showMoreMaterials(ArticleMaterialListModel model);
    void showError(String error);
    void showFailure(String error);
}
