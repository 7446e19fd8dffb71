/*
 * Shared envelope for HTTP results: a numeric status code, a result string and a version number,
 * with the named code values.
 */
package cn.lanlavo.international.modules.base.model;

import java.io.Serializable;

public abstract class BaseHttpResult implements Serializable {
    public static final int CODE_ERROR_CONTENT_NULL=-2;
    public static final int CODE_ERROR_NETWORK_INVALID=-3;
    public static final int CODE_ERROR_REQUEST_LOGIN=98;
    public static final int CODE_ERROR_UNKNOWN=-1;
    /**
     * Only 1 means success; the other named codes are negative, except the login code 98.
     */
    public static final int CODE_SUCCESS=1;
    public int code;
    public String result;

    public int version;
}
