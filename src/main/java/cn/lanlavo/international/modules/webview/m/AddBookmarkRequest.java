package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Request body that adds a web page to one of the user's bookmark groups.
 */
public class AddBookmarkRequest extends BaseEntity {
}
