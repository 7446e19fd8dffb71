/*
 * Names which visible fragment should refresh, using a type code; COMMUNITY is the only constant
 * defined here.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshVisibleFragmentEvent extends BaseEntity {
    private int refreshFragmentType;
    public final static int COMMUNITY = 1;

    public int getRefreshFragmentType() {
        return refreshFragmentType;
    }

    public void setRefreshFragmentType(int refreshFragmentType) {
        this.refreshFragmentType = refreshFragmentType;
    }

    /**
     * Requires the type; there is no no-arg constructor.
     */
    public RefreshVisibleFragmentEvent(int refreshFragmentType) {
        this.refreshFragmentType = refreshFragmentType;
    }
}
