package app.material2;

import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

import java.util.List;

public interface MaterialPresenter {
    List<MaterialGroupsInfo> getGroups();
    void reset();
    /**
     * Receives a page number and a page size whenever the range changes.
     */
    void onRangeChanged(int page, int perPage);
}
