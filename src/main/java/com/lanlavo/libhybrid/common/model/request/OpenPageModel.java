/*
 * Holds the url and title of the page to open; neither has a setter, so both stay null unless
 * filled in from outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to open another page in a web screen.
 */
public class OpenPageModel implements Serializable {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

}
