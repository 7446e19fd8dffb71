/*
 * Adds the id of the source to delete to UserRequest's fields.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteStudySourceRequest extends UserRequest {
    public long sourceId; // long 是 主键id
}
