/*
 * Serializable holder for a server reply: a numeric status, with constants for the known codes,
 * plus a description, a method name and the data as an unparsed string.
 */
package cn.lanlavo.international.http;

import java.io.Serializable;

public class ResponseStatusModel implements Serializable{

    public static final int UNKNOW_ERROR = -1;

    /**
     * 请求成功
     */
    public static final int STATUS_SUCCESS = 1000;

    public static final int STATUS_SIGN_FAILED = 999;

    public static final int STATUS_SERVICE_FAILED = 998;

    public int status;// 响应码
    public String info;// 描述信息
    public String method;// 方法名
    public String data;
}
