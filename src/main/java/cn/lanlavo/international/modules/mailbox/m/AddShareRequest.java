/*
 * Carries the input for creating a share as public fields: a title, a numeric share type, an
 * active length and a user id, plus a toString that prints all four.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class AddShareRequest extends BaseEntity {

    /**
     * activeLength: 有效期，单位小时
     */
    public String shareTitle;
    public int shareType;
    public int activeLength;
    public long userId;

    @Override
    public String toString() {
        return "AddShareRequest{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareType='" + shareType + '\'' +
                ", activeLength=" + activeLength +
                ", userId=" + userId +
                '}';
    }
}
