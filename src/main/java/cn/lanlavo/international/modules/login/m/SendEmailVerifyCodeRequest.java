/*
 * Request entity holding an email address and an integer type, both given to the constructor.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SendEmailVerifyCodeRequest extends BaseRequestEntity {

    public String email;

    public int type;

    public SendEmailVerifyCodeRequest(String email, int type) {
        this.email = email;
        this.type = type;
    }
}
