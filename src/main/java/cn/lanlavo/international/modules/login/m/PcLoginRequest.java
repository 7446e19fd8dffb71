/*
 * Pairs a numeric user id with a code string. Unlike the request classes beside it, it extends the
 * plain base entity rather than the base request entity.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class PcLoginRequest extends BaseEntity {

    private long userId;

    private String pcLoginCode;

    public String getPcLoginCode() {
        return pcLoginCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setPcLoginCode(String pcLoginCode) {
        this.pcLoginCode = pcLoginCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
