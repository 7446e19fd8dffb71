/*
 * Holds the result a captcha page posts back as JSON: a return code, a result string and a ticket.
 */
package cn.lanlavo.international.modules.login.m;

import java.io.Serializable;

public class CaptchaModel implements Serializable {
    /**
     * AForgotPwdActivity treats 0 as a passed captcha and 2 as a signal only to hide the captcha
     * view.
     */
    private int ret; //返回码
    private String randstr; // 验证码结果
    private String ticket; // 获取的ticket

    public String getRandstr() {
        return randstr;
    }

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

}
