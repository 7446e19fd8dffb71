/*
 * Callbacks for a material list: a first page, appended later pages, empty and error states, and
 * ending the refresh indicator.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;

import java.util.List;

public interface CommunityMaterialListView {
    void hideRefreshing();

    void showMaterials(List<CommunityMaterialModel> data);

    void showMoreMaterials(List<CommunityMaterialModel> data);

    void showEmpty();
    void showLoadError(String errorMsg);
}
