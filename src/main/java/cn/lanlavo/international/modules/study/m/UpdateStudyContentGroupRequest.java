/*
 * Adds a target group id to the fields of DeleteStudyContentRequest.
 */
package cn.lanlavo.international.modules.study.m;

public class UpdateStudyContentGroupRequest extends DeleteStudyContentRequest{
    public int groupId;

    /**
     * Prints groupId only, none of the inherited fields.
     */
    @Override public String toString() {
        return "UpdateStudyContentGroupRequest{" +
                             "groupId=" + groupId +
                             '}';
    }
}
