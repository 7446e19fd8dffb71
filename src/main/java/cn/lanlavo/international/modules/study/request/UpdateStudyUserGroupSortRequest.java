/*
 * Extends the user request with the list of group and sort-value pairs to apply.
 */
package cn.lanlavo.international.modules.study.request;

import cn.lanlavo.international.api.request.UserRequest;

import java.util.List;

public class UpdateStudyUserGroupSortRequest extends UserRequest {

    public List<UpdateStudyUserGroupSortModel> groupSort;
}
