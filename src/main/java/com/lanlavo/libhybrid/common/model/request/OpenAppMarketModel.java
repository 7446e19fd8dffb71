/*
 * Holds one package name from a page's request; with no setter here, it stays null unless filled
 * in from outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to open an app's store listing (the package name; this app when empty).
 */
public class OpenAppMarketModel implements Serializable {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

}
