package app.material2;

import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

import java.util.List;

public interface MaterialPresenter {
    List<MaterialGroupsInfo> getGroups();
    void reset();
    /**
     * Receives the subscription and the group whose materials are listed.
     */
    void onRangeChanged(int subscriptionId, int groupId);
}
