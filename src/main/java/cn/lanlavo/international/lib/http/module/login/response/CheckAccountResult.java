/*
 * Holds an account check response's error details: a number and two message strings, errMsg and
 * errstr, each with a plain getter and setter.
 */
package cn.lanlavo.international.lib.http.module.login.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class CheckAccountResult extends BaseResponseModel {
    private String errMsg;
    /**
     * Stays 0 unless setErrNo is called; this class gives the value no meaning of its own.
     */
    private int errNo;
    private String errstr;

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrstr() {
        return errstr;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }
}
