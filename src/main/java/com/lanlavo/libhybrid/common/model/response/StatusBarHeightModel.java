/*
 * Holds a single int height, navheight, which stays 0 until it is set. No unit is fixed here.
 */
package com.lanlavo.libhybrid.common.model.response;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

public class StatusBarHeightModel extends BaseWebModel {
    private int navheight;

    public int getNavheight() {
        return navheight;
    }

    public void setNavheight(int navheight) {
        this.navheight = navheight;
    }
}
