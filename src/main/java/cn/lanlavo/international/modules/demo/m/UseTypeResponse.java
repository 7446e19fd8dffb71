/*
 * A response body with a numeric code and a message, whose toString prints both fields.
 */
package cn.lanlavo.international.modules.demo.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UseTypeResponse extends BaseEntity {
    public int code;
    public String msg;
    @Override
    public String toString() {
        return "UseTypeResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
