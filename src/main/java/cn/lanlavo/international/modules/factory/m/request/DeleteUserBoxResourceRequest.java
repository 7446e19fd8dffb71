/*
 * Carries textIds as a single String and an int type on UserRequest; any parsing of textIds into
 * separate ids happens outside this class.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteUserBoxResourceRequest extends UserRequest {

    private String textIds;
    private int type;

    public String getTextIds() {
        return textIds;
    }

    public int getType() {
        return type;
    }

    public void setTextIds(String textIds) {
        this.textIds = textIds;
    }

    public void setType(int type) {
        this.type = type;
    }
}
