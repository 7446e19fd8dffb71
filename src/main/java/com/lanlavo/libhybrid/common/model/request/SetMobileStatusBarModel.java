/*
 * Holds one flag that starts as true, so a model where showBar was never set keeps the bar shown.
 */
package com.lanlavo.libhybrid.common.model.request;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

/**
 * showBar: 是否显示手机时间，电量，无线信号等
 */
public class SetMobileStatusBarModel extends BaseWebModel {

    private boolean showBar = true;

    public boolean isShowBar() {
        return showBar;
    }

    public void setShowBar(boolean showBar) {
        this.showBar = showBar;
    }
}
