/*
 * Serializable pair of a numeric error code and its message text, with plain accessors.
 */
package cn.lanlavo.international.tcp.status;

import java.io.Serializable;

public class ErrorCode implements Serializable {

    private static final long serialVersionUID = 8292690301853006468L;
    /**
     * Any int is accepted; no code values are defined in this class.
     */
    private int Code;
    private String Info;//错误信息

    public int getCode() {
        return Code;
    }

    public String getInfo() {
        return Info;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setInfo(String info) {
        Info = info;
    }
}
