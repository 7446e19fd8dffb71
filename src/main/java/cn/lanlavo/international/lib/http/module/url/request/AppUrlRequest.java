/*
 * Holds a query string and a URL name as one serializable request object; both fields are public,
 * so they can be set directly or through the setters.
 */
package cn.lanlavo.international.lib.http.module.url.request;

import java.io.Serializable;

public class AppUrlRequest implements Serializable{
    public String queryString;
    public String urlName;

    public String getQueryString() {
        return queryString;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }
}
