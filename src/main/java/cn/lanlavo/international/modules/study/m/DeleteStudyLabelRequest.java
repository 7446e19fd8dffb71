/*
 * Adds the id of the label to delete to UserRequest's fields.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteStudyLabelRequest extends UserRequest {
    public long lableId; // long 是 主键id
}
