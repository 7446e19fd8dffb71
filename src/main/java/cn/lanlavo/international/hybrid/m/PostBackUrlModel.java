/*
 * Serializable wrapper of one url string set by the constructor, so it can travel in an Intent or
 * Bundle.
 */
package cn.lanlavo.international.hybrid.m;

import java.io.Serializable;

/**
 * The address a page opened from this one came back with, handed to the page's getBackUrl.
 */
public class PostBackUrlModel implements Serializable {

    private String url;

    public PostBackUrlModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
