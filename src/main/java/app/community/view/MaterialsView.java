/*
 * Callbacks for a material list with refresh, loading and empty indicators, load-more results and
 * errors, action errors, and the title of a material the user picked.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.MaterialsBean;

import java.util.List;

public interface MaterialsView {
    void showMaterials(List<MaterialsBean> materialsBeans);

    void showMaterialError(String error);

    void onMaterialSelected(String title);

    void showActionError(String message);

    void showRefreshing();
    void hideRefreshing();

    void showLoading();
    void hideLoading();

    void showEmptyView();
    void hideEmptyView();

    void showLoadMore(String data);
    void showLoadMoreError(String message);
}
