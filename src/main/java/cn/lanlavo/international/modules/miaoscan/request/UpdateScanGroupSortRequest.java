/*
 * Reorders scan groups by sending a list of pairs, each mapping a group id to its sort position.
 */
package cn.lanlavo.international.modules.miaoscan.request;

import cn.lanlavo.international.api.request.UserRequest;

import java.io.Serializable;
import java.util.List;

public class UpdateScanGroupSortRequest extends UserRequest {

    public List<GroupSort> groupSort;

    /**
     * One entry that places the group groupId at position sortId.
     */
    public static class GroupSort implements Serializable{
        public int sortId;
        public int groupId;
    }
}
