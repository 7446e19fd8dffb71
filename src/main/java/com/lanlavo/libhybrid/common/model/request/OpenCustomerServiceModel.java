/*
 * Holds the customer service url; with no setter here, it stays null unless filled in from
 * outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to open the customer service page at url.
 */
public class OpenCustomerServiceModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

}
