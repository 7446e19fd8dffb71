/*
 * Callbacks for a single-material screen: show the loaded model, a load error, another message, or
 * an empty state.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;

public interface CommunityMaterialDetailView {

    void showMaterial(CommunityMaterialModel model);

    void showLoadError(String msg);
    void showMaterialMessage(String msg);

    void showEmpty();
}
