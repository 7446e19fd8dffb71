/*
 * Request that names a new scan group, sent along with the user fields from UserRequest.
 */
package cn.lanlavo.international.modules.miaoscan.request;

import cn.lanlavo.international.api.request.UserRequest;

public class AddScanGroupRequest extends UserRequest {
    public String groupName;
}
