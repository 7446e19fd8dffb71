package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * A web bookmark as the server returns it.
 */
public class GetBookmarkResult extends BaseEntity {
}
