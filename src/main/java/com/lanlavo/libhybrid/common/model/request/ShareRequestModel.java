/*
 * Read-only holder of the four share fields, passed as Serializable; nothing here sets them, so
 * each is null unless filled in from outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to share a link: its title, description, address and image.
 */
public class ShareRequestModel implements Serializable {

    private String title;
    private String content;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

}
