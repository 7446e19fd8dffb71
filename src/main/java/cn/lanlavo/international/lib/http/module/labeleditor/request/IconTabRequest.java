/*
 * Carries the user id as a String, fixed by the constructor and read through getUserId.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

/**
 * Request body for the icon group tabs of a user.
 */
public class IconTabRequest extends BaseRequestModel {

    private String userId;

    public IconTabRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
