/*
 * Request entity that names one account field and its value as a public key/value pair. toString
 * prints both in quotes.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class IsAccountRegisterRequest extends BaseRequestEntity {

    public String keyName;

    public String keyValue;

    @Override
    public String toString() {
        return "IsAccountRegisterRequest{" +
                "keyName='" + keyName + '\'' +
                ", keyValue='" + keyValue + '\'' +
                '}';
    }
}
