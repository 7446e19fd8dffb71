package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BasePageRequest;

/**
 * Paged request for the user's label drafts.
 */
public class DraftListRequest extends BasePageRequest {
}
