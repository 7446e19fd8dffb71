/*
 * Presenter contract exposing a name, a list of material group results, a refresh call and a
 * replaceable subscription.
 */
package app.material2;

import cn.lanlavo.international.modules.material.m.GetMaterialGroupsResult;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;

import java.util.List;

public interface MaterialGroupPresenter {
    String getName();
    List<GetMaterialGroupsResult> getMaterialGroups();
    void refresh();
    GetSubscriptionsResult getSubscription();
    void setSubscription(GetSubscriptionsResult subscription);
}
