/*
 * Contract for a material list screen with loading, result and failure states.
 */
package app.material;

import cn.lanlavo.international.modules.community.material.m.MaterialsBean;

import java.util.List;

public interface MaterialListView {
    void showLoading();

    void showMaterials(List<MaterialsBean> materialsList);

    void showFailure(String message);

    void hideLoading();
}
