/*
 * Request body that adds a group id, name and icon id to the fields inherited from UserRequest.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class UpdateStudyClassRequest extends UserRequest{

    public int groupId;

    public String name;

    public int iconId;

    /**
     * userId comes from UserRequest and is printed ahead of this class's own fields.
     */
    @Override public String toString() {
        return "UpdateStudyClassRequest{" +
                             "userId=" + userId +
                             ", groupId=" + groupId +
                             ", name='" + name + '\'' +
                             ", iconId=" + iconId +
                             '}';
    }
}
