/*
 * Holds the shop page url; with no setter here, it stays null unless filled in from outside.
 */
package com.lanlavo.libhybrid.expand.model.request;

import java.io.Serializable;

/**
 * A page's request to open a Youzan shop page.
 */
public class YouzanWebModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

}
