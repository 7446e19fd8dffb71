/*
 * Read-only serializable result holding a target view and a URL; nothing in this class assigns
 * either field.
 */
package cn.lanlavo.international.lib.http.module.url.response;

import java.io.Serializable;

public class AppUrlResult implements Serializable{

    private String targetView;
    private String url;

    public String getTargetView() {
        return targetView;
    }

    public String getUrl() {
        return url;
    }
}
