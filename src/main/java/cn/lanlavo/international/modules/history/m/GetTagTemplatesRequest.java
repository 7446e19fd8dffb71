/*
 * Paged request that adds a single height value to PageRequest.
 */
package cn.lanlavo.international.modules.history.m;

import cn.lanlavo.international.api.request.PageRequest;

public class GetTagTemplatesRequest extends PageRequest {
    public int height;
}
