/*
 * Serializable holder with public fields for a URL name and its query string.
 */
package cn.lanlavo.international.api.request;

import java.io.Serializable;

public class GetAppUrlRequest implements Serializable {
    public String urlName;
    public String queryString;
}
