/*
 * Request updating a single value for a user, given as a pName and pValue pair, optionally with a
 * check code.
 */
package cn.lanlavo.international.modules.account.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateUserInfoRequest  extends BaseRequestEntity {
    public long userId;
    public String pName;
    public String pValue;
    /**
     * Defaults to "" so that the field is empty rather than null when no code is given.
     */
    public String checkCode = "";

    @Override
    public String toString() {
        return "UpdateUserInfoRequest{" +
                "userId=" + userId +
                ", pName='" + pName + '\'' +
                ", pValue='" + pValue + '\'' +
                ", checkCode='" + checkCode + '\'' +
                '}';
    }
}
