/*
 * Adds the id of the error reason to delete to UserRequest's fields.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteStudyWrongRequest extends UserRequest {
    public long reasonId; // long 是 主键id
}
