/*
 * Carries only a refresh type code, set in the constructor and changeable through the setter;
 * there is no no-arg constructor.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshEvent extends BaseEntity {

    /**
     * 刷新类型
     */
    private int refreshType;

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public RefreshEvent(int refreshType) {
        this.refreshType = refreshType;
    }
}
