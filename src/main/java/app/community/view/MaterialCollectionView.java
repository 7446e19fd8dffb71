/*
 * Callbacks for a collection screen: a loading indicator, errors and messages, separate collected
 * and uncollected lists, and appending more items as a raw List.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;

import java.util.List;

public interface MaterialCollectionView {
    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

    void showUncollected(List<CommunityMaterialModel> data);
    void showCollected(List<CommunityMaterialModel> data);
    void appendMaterials(List data);

    void showMessage(String msg);
}
