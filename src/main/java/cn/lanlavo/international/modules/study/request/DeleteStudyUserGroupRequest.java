/*
 * Request that adds one string of group IDs to delete.
 */
package cn.lanlavo.international.modules.study.request;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteStudyUserGroupRequest extends UserRequest {
    public String groupIds;//需要删除的分组id字符串
}
