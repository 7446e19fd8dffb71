package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 进入官方后，刷新首页官方子模块
 * 发生在新打印，进入官方
 */

public class RefreshOfficeListEvent extends BaseEntity {
}
