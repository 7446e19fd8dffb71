/*
 * Holds the coupon page url; with no setter here, it stays null unless filled in from outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to open a Youzan shop coupon page.
 */
public class YouzanCouponModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

}
