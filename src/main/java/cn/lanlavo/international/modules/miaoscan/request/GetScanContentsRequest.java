/*
 * Paged request for the scan contents of one group, which is group 0 by default.
 */
package cn.lanlavo.international.modules.miaoscan.request;

import cn.lanlavo.international.api.request.PageRequest;

public class GetScanContentsRequest extends PageRequest {
    public int groupId = 0;
}
