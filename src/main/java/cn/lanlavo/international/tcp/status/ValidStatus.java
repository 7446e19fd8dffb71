/*
 * Holds a server validation result: a status value, an error description and a returned token.
 */
package cn.lanlavo.international.tcp.status;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any member change
 * alters it.
 */
public class ValidStatus implements Serializable {

    private String Info;//服务器端的错误信息描述
    private int Status;//服务器端校验返回的状态值
    private String Token;//返回的Token串


    public String getInfo() {
        return Info;
    }

    public int getStatus() {
        return Status;
    }

    public String getToken() {
        return Token;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setToken(String token) {
        Token = token;
    }
}
