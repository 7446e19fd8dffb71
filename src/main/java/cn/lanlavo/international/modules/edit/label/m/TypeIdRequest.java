/*
 * Request body that adds one public int typeId to UserRequest and starts it at 0.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.api.request.UserRequest;

public class TypeIdRequest extends UserRequest {
    public int typeId;

    /**
     * Sets typeId to 0 whenever a new request is built.
     */
    public TypeIdRequest() {
        typeId = 0;
    }
}
