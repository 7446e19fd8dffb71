/*
 * Request body with a user id and two string fields, printId and printIds, which both default to
 * null. toString wraps each of them in single quotes.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class PrintStateRequest extends BaseRequestEntity {
    public String printId;
    public String printIds;
    public long userId;

    @Override
    public String toString() {
        return "PrintStateRequest{userId=" + this.userId + ", printId='" + this.printId + '\'' + ", printIds='" + this.printIds + '\'' + '}';
    }
}
