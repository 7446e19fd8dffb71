/*
 * Request that carries one text id on top of what UserRequest holds.
 */
package cn.lanlavo.international.modules.history.m;

import cn.lanlavo.international.api.request.UserRequest;

public class GetTagTemplateRequest extends UserRequest {
    public long textId;

}
