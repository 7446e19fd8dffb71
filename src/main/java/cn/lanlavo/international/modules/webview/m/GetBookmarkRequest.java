package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Request body that asks for the user's web bookmarks.
 */
public class GetBookmarkRequest extends BaseEntity {
}
