/*
 * Serializable holder for a control reply from the server: an integer code and value plus data and
 * info strings, each set and read through plain accessors.
 */
package cn.lanlavo.international.tcp.status;

import java.io.Serializable;

public class ControlCode implements Serializable {

    /**
     * Fixed so serialized objects stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 7271804302363719299L;

    private int Code;//返回的代码
    private String Data;//返回的数据
    private String Info;//返回的信息
    private int Value;//返回的值

    public int getCode() {
        return Code;
    }

    public String getData() {
        return Data;
    }

    public String getInfo() {
        return Info;
    }

    public int getValue() {
        return Value;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public void setValue(int value) {
        Value = value;
    }
}
