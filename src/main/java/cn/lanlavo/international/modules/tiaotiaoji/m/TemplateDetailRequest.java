package cn.lanlavo.international.modules.tiaotiaoji.m;

import cn.lanlavo.international.api.request.UserRequest;

/**
 * Asks for one template's detail by its group id and template id.
 */
public class TemplateDetailRequest extends UserRequest {

    public int groupId;//模版组id
    public int templateId;//模版id
}
