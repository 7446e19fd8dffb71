/*
 * Paged request that adds the id of the group to fetch.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import cn.lanlavo.international.api.request.PageRequest;

public class GroupRequest extends PageRequest {
    public int groupId;//分组id
}
